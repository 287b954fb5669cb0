/*
 * Builds a column screen from a title bar, a back button and a list of ZwColumn entries. The
 * entries come from the caller or, when the caller passes null, from a fixed top-level set built
 * in initColumn. The constructor fixes the order of work: it settles the list first, then init
 * inflates the layout and hands that list to ZwAdapter, then initEvent wires up the clicks.
 * Tapping a row reads the ZwColumn from the row view's tag and starts another activity. The target
 * depends on whether the column has children and, if it has none, on its numeric flag; the back
 * button finishes the hosting activity.
 */
package com.elrevia.wenchang.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elrevia.view.BaseView;
import com.elrevia.wenchang.activity.ContentListActivity;
import com.elrevia.wenchang.activity.LeaderActivity;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.activity.ShowPushNewActivity;
import com.elrevia.wenchang.activity.ShowWebViewActivity;
import com.elrevia.wenchang.activity.ZwDataActivity;
import com.elrevia.wenchang.activity.ZwInfoListActivity;
import com.elrevia.wenchang.adapter.ZwAdapter;
import com.elrevia.wenchang.model.NewPush;
import com.elrevia.wenchang.model.ZwColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its inflated layout in the inherited view field and treats the inherited context as an
 * Activity, which it needs for startActivity and finish.
 */
public class ZwDataListView extends BaseView
{
    /**
     * True only when the constructor built the list itself through initColumn, false when a caller
     * supplied one.
     */
    private boolean isTop;

    private TextView zwTitleText;

    private Button backButton;

    private ListView listView;

    private ZwAdapter adapter; //栏目适配器

    /**
     * Shown as the screen title; it is assigned before init runs so the text is ready when the
     * layout is inflated.
     */
    private String topic;

    /**
     * Holds either the caller's list, kept by reference, or the fixed set from initColumn; it must
     * be non-null before init builds the adapter.
     */
    private List<ZwColumn> list; //栏目列表

    /**
     * A null list means top level, and the fixed columns are built here; any other list, including
     * an empty one, is used as given, so an empty list yields an empty screen.
     */
    public ZwDataListView(Activity context, String topic, List<ZwColumn> list)
    {
        super(context);

        this.topic = topic;
        
        if(list == null){
        	isTop = true;
        	 //初始化栏目
        	initColumn();
        }else{
        	this.list = list;
        	isTop = false;
        }

        //初始化组件
        init();

        //初始化组件事件
        initEvent();
    }

    //初始化组件
    private void init()
    {
        // Inflated with no parent; the result is stored in the inherited view field for the owner
        // of this object to place.
        view = LayoutInflater.from(context).inflate(R.layout.zw_view, null);

        zwTitleText = (TextView)view.findViewById(R.id.zwTitleText);
        zwTitleText.setText(topic);

        backButton = (Button)view.findViewById(R.id.backButton);

        listView = (ListView)view.findViewById(R.id.listView);

        // The adapter is built from list, which is why the constructor settles list before it
        // calls init.
        adapter = new ZwAdapter(context, list);
        listView.setAdapter(adapter);
    }

    //初始化组件事件
    private void initEvent()
    {
        // The listener captures the inherited context, so every screen it starts is launched from
        // the activity that built this view.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {

                // Rows whose view carries no tag are ignored; otherwise the tag must be the row's
                // ZwColumn, and a tag of any other type would throw ClassCastException on the
                // cast.
                if(view.getTag() != null){
                    ZwColumn zw = (ZwColumn)view.getTag();

                    	// A column with children always opens ZwDataActivity with itself as the
                    	// item extra, whatever its flag; only childless columns reach the flag
                    	// checks below.
                    	if(zw.hasChild()==true){
                    		//包含子栏目，进入子栏目列表界面
                    		Intent intent = new Intent();
                            intent.setClass(context, ZwDataActivity.class);
                            intent.putExtra("item", zw);
                            context.startActivity(intent);
                    	}else{
                    		// Flags 0 to 4 each pick one destination; any other flag value leaves
                    		// the tap with no effect.
                    		if(zw.getFlag()==0){
                    			
                    			 Intent intent = new Intent();
                                 intent.setClass(context, ZwInfoListActivity.class);
                                 intent.putExtra("item", zw);
                                 context.startActivity(intent);
                                 
                    		}else if(zw.getFlag()==1){
                    			
                    			 // Flag 1 ignores the tapped column's data and opens the push
                    			 // screen with a NewPush built from a fixed relative path and
                    			 // title, passing rootURL as a separate extra alongside it.
                    			 NewPush item = new NewPush();
                                 item.setRecurl("201311/t20131108_1105143.json");
                                 item.setTitle("机构设置");
                                 Intent intent = new Intent(context, ShowPushNewActivity.class);
                                 intent.putExtra("rootURL", "http://www.wenchang.gov.cn/wcgov/app/zhengwu/");
                                 intent.putExtra("item", item);
                                 context.startActivity(intent);
                                 
                    		}else if(zw.getFlag()==2){
                    			
                    			 // Flag 2 opens the leader screen with no extras, so that screen
                    			 // receives nothing from the tapped column; in the top-level set
                    			 // the first entry carries flag 2 and lands here.
                    			 Intent intent = new Intent();
                                 intent.setClass(context, LeaderActivity.class);
                                 context.startActivity(intent);
                                 
                    		}else if(zw.getFlag()==3){
                    			//进入网页框架
                    			Intent intent = new Intent();
                                // Flag 3 hands the column's topic and data URL to the web view
                                // screen under the keys title and url.
                                intent.setClass(context, ShowWebViewActivity.class);
                                intent.putExtra("title", zw.getTopic());
                                intent.putExtra("url", zw.getDataurl());
                                context.startActivity(intent);
                    		}else if(zw.getFlag()==4){
                    			//进入内容列表界面
                    			Intent intent = new Intent();
                                // Flag 4 sends the same title and url extras to the content list
                                // screen, plus a flag extra of 1; in the top-level set the second
                                // entry is built with flag 4, so a tap on it ends up here.
                                intent.setClass(context, ContentListActivity.class);
                                intent.putExtra("title", zw.getTopic());
                                intent.putExtra("url", zw.getDataurl());
                                intent.putExtra("flag", 1);
                                context.startActivity(intent);
                    		}
                    		
                    	}
                }
            }
        });

        // Wired after the list listener; it needs no state from the list.
        backButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                // Finishing the hosting activity closes the whole screen this view belongs to, not
                // only this view.
                context.finish();
            }

        });
    }

    //初始化栏目
    private void initColumn()
    {
        // A new list is created on each call, so every top-level screen gets its own copy of the
        // fixed set.
        list = new ArrayList<ZwColumn>();

        // Only the first two entries pass an explicit flag (2 and 4); the rest get whatever flag
        // the two-argument constructor sets.
        list.add(new ZwColumn("领导介绍", "http://xxgk.hainan.gov.cn/wcxxgk/szf/sjgldxx/ldjs/", 2));
        list.add(new ZwColumn("机构设置", "http://xxgk.hainan.gov.cn/wcxxgk/szf/sjgldxx/jgsz/", 4));
        list.add(new ZwColumn("概况介绍", "http://xxgk.hainan.gov.cn/wcxxgk/24880/24883/"));
        list.add(new ZwColumn("法规公文", "http://xxgk.hainan.gov.cn/wcxxgk/24880/24886/"));
        list.add(new ZwColumn("计划规划", "http://xxgk.hainan.gov.cn/wcxxgk/24880/24884/"));
        list.add(new ZwColumn("总结公报", "http://xxgk.hainan.gov.cn/wcxxgk/24880/24885/"));
        list.add(new ZwColumn("人事信息", "http://xxgk.hainan.gov.cn/wcxxgk/24880/24891/"));
        list.add(new ZwColumn("国民经济和社会发展统计", "http://xxgk.hainan.gov.cn/wcxxgk/24880/24888/"));
        list.add(new ZwColumn("政府采购", "http://xxgk.hainan.gov.cn/wcxxgk/24880/24890/"));
        // Each parent column is created, given its sub-columns through addClild in the order
        // written, and only then appended, so it sits at its place in the list with all its
        // children already attached.
        ZwColumn zCWXXData = new ZwColumn("财政信息", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25181/");
        zCWXXData.addClild("财政预决算", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25181/25182/");
        zCWXXData.addClild("专项经费", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25181/25183/");
        zCWXXData.addClild("三公经费", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25181/25184/");
        zCWXXData.addClild("财政收支", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25181/25185/");
        zCWXXData.addClild("行政事业性收费", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25181/25186/");
        zCWXXData.addClild("财政审计", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25181/25971/");
        zCWXXData.addClild("政府性基金", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25181/25972/");
        list.add(zCWXXData);
        ZwColumn zDJSYXMData = new ZwColumn("重大建设项目", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25117/");
        zDJSYXMData.addClild("道路建设", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25977/25978/");
        zDJSYXMData.addClild("水利工程", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25977/25979/");
        zDJSYXMData.addClild("市政基础设施", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25977/25980/");
        zDJSYXMData.addClild("其他", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25977/25982/");
        list.add(zDJSYXMData);
        ZwColumn sMJSData = new ZwColumn("民生建设", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25118/");
        sMJSData.addClild("保障性住房", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25118/25146/");
        sMJSData.addClild("卫生计生", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25118/25147/");
        sMJSData.addClild("教育督导", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25118/25148/");
        sMJSData.addClild("义务教育", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25118/25973/");
        sMJSData.addClild("社会保险", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25118/25149/");
        sMJSData.addClild("社会救助", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25118/25974/");
        sMJSData.addClild("创业就业", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25118/25150/");
        sMJSData.addClild("扶贫工作", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25118/25151/");
        sMJSData.addClild("农村危房改造", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25118/25962/");
        sMJSData.addClild("棚户区改造", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25118/25963/");
        list.add(sMJSData);
        ZwColumn sCJGData = new ZwColumn("市场监管", "http://xxgk.hainan.gov.cn/wcxxgk/24880/24892/");
        sCJGData.addClild("生产安全", "http://xxgk.hainan.gov.cn/wcxxgk/24880/24892/25153/");
        sCJGData.addClild("环境保护", "http://xxgk.hainan.gov.cn/wcxxgk/24880/24892/25154/");
        sCJGData.addClild("食品药品安全", "http://xxgk.hainan.gov.cn/wcxxgk/24880/24892/25155/");
        sCJGData.addClild("价格收费", "http://xxgk.hainan.gov.cn/wcxxgk/24880/24892/25158/");
        sCJGData.addClild("产品质量", "http://xxgk.hainan.gov.cn/wcxxgk/24880/24892/25156/");
        sCJGData.addClild("知识产权", "http://xxgk.hainan.gov.cn/wcxxgk/24880/24892/25160/");
        sCJGData.addClild("旅游市场", "http://xxgk.hainan.gov.cn/wcxxgk/24880/24892/25040/");
        sCJGData.addClild("假冒伪劣商品", "http://xxgk.hainan.gov.cn/wcxxgk/24880/24892/25975/");
        sCJGData.addClild("违建拆迁", "http://xxgk.hainan.gov.cn/wcxxgk/24880/24892/24949/");
        sCJGData.addClild("其他", "http://xxgk.hainan.gov.cn/wcxxgk/24880/24892/24948/");
        list.add(sCJGData);
        ZwColumn sHGYZ = new ZwColumn("社会公益", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25170/");
        sHGYZ.addClild("救灾款物管理", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25170/25171/");
        sHGYZ.addClild("优抚款物管理", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25170/25172/");
        sHGYZ.addClild("捐助款物管理", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25170/25173/");
        sHGYZ.addClild("其他", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25170/25175/");
        list.add(sHGYZ);
        // Childless entries between the parent groups keep their written position, so the order of
        // add calls here is exactly the order of the list handed to ZwAdapter.
        list.add(new ZwColumn("城乡建设和管理", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25124/"));
        ZwColumn tDLYZLData = new ZwColumn("土地利用", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25129/");
        tDLYZLData.addClild("土地供应", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25129/25161/");
        tDLYZLData.addClild("土地出让", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25129/25959/");
        tDLYZLData.addClild("土地征收征用", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25129/25164/");
        tDLYZLData.addClild("拆迁补偿", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25129/25163/");
        tDLYZLData.addClild("宅基地审批", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25129/25162/");
        list.add(tDLYZLData);
        // Like the other parents, this one receives its children before it is appended, so a tap
        // on it goes to ZwDataActivity if hasChild reports true.
        ZwColumn zDZBGData = new ZwColumn("督查督办", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25983/25985/");
        zDZBGData.addClild("政府工作报告", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25983/25985/");
        zDZBGData.addClild("为民办实事", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25983/25986/");
        zDZBGData.addClild("其他", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25983/25987/");
        list.add(zDZBGData);
        list.add(new ZwColumn("应急管理", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25109/"));
        list.add(new ZwColumn("乡镇经济实体", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25133/"));
        list.add(new ZwColumn("农村工作", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25135/"));
        list.add(new ZwColumn("贯彻落实国家农村政策", "http://xxgk.hainan.gov.cn/wcxxgk/24880/25127/"));
        // This add is the last one, so this entry becomes the final row of the top-level set.
        list.add(new ZwColumn("其他", "http://xxgk.hainan.gov.cn/wcxxgk/24880/24895/"));

    }
}
