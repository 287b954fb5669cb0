/*
 * Shared constants: message codes that handlers compare against Message.what, and base URLs that
 * callers combine with file names. ZwListView uses the list-loading codes, and MyService uses
 * CHECK_PUSH, LIST_DATA, CHECK_REMIND and NEW_PUSH_NOTIFY.
 */
package com.elrevia.wenchange.util;

public class Command {
	public static final String BASE_URL="http://3g.hainan.gov.cn/wap/update/201411/";
	/**
	 * MyService appends LIST_DATA to this to fetch the push list. It also uses it as the root for
	 * title images and passes it as the rootURL extra.
	 */
	public static final String CHECK_PUSH="http://www.wenchang.gov.cn/wcgov/app/ts/";

	public static final String VERSION_PATH="wenchangVersion.xml";
	/** 推送通知*/
	public static final int NEW_PUSH_NOTIFY = 10000;
	/**
	 * Every message code in this class has a distinct value, because handlers tell them apart only
	 * by number. A new code must therefore use an unused value.
	 */
	public static final int TOAST_TEXT=1008;
	/** 刷新列表*/
	public static final int RELOAD_LIST = 1009;
	/** 清空列表*/
	public static final int CLEAR_ALL = 1010;
	/** 加载完毕*/
	public static final int LOAD_OVER = 1011;
	/** 加载失败*/
	public static final int LOAD_FAIL = 1012;
	/** 检测推送*/
	public static final int CHECK_REMIND = 1013;
	/** 加载完毕，没有数据可加载了*/
	public static final int LOAD_ALL_SUCESS = 1014;
	/** 天气*/
	public static final int FETCH_WEATHER = 1015;
	/** 首页*/
	public static final int FETCH_MAIN_DATA = 10018;
	/** 加载全部总数*/
	public static final int FETCH_TOTALNUM_SUCESS = 11016;
	/** 加载下一页*/
	public static final int LOAD_NEXT_PAGE = 11015;
	/** 开始加载条目*/
	public static final int START_TO_ADD_ITEM = 10017;

	
	
	/**
	 * Every data base URL ends with a slash, so a file name such as LIST_DATA can be appended
	 * directly.
	 */
	public static final String YAO_WEN_DATA="http://www.wenchang.gov.cn/wcgov/app/news/yaowen/";
	public static final String ZHENG_WU_DATA="http://www.wenchang.gov.cn/wcgov/app/news/zhengwu/";
	public static final String DONG_TAI_DATA="http://www.wenchang.gov.cn/wcgov/app/news/dongtai/";
	public static final String PIC_DATA="http://www.wenchang.gov.cn/wcgov/app/news/pic/";
	public static final String VIDEO_DATA="http://www.wenchang.gov.cn/wcgov/app/video/";
	public static final String NEWS_DATA="http://www.wenchang.gov.cn/wcgov/app/news/";
	
	public static final String GK_DATA="http://www.wenchang.gov.cn/wcgov/app/gaikuang/";
	public static final String JGSZ_DATA="http://www.wenchang.gov.cn/wcgov/app/zhengwu/";
	public static final String ZHUANT_DATA="http://www.wenchang.gov.cn/wcgov/app/zhuant/";
	public static final String LEADER_DATA="http://xxgk.hainan.gov.cn/wcxxgk/szf/sjgldxx/ldjs/";
	public static final String PING_LU_DATA="http://www.wenchang.gov.cn/wcgov/app/pinglun/";
	public static final String UPDATE_DATA="http://www.wenchang.gov.cn/wcgov/app/update/";
	public static final String LOAD_PAGE_DATA="http://www.wenchang.gov.cn/wcgov/app/loadpage/";
	/**
	 * Relative file name that callers append to one of the base URLs above.
	 */
	public static final String LIST_DATA="index.json";
	
	
}
