/*
 * Serializable news item, filled through setters and passed to other screens as an Intent extra.
 * NewAdapter and ImageAdapter read title, posttime and titleimg. ZTListView appends recurl to the
 * topic data root, and VideoDataListView stores the whole item and passes it on.
 */
package com.elrevia.wenchang.model;

import java.io.Serializable;

public class NewPush implements Serializable {
	private int id;
	private String newid;
	private String posttime;
	/**
	 * ZTListView appends this to Command.ZHUANT_DATA as given, with no separator added, to form a
	 * topic's data url.
	 */
	private String recurl;
	private String title;
	/**
	 * A null value means no picture: NewAdapter then uses the no-image layout and ImageAdapter
	 * skips loading.
	 */
	private String titleimg;
	private String attachpic;
	private String doclink;
	private String docflag;
	private String attribute;
	private String thumburl;
	/**
	 * Stays 0 unless a setter fills it.
	 */
	private int readed;
	private String content;
	private String comefrom;

	/**
	 * True only when thumburl is non-empty text: null gives false, an empty string gives false,
	 * and any other text gives true.
	 */
	public boolean isVideo() {
		return thumburl != null && thumburl.length() > 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNewid() {
		return newid;
	}

	public void setNewid(String newid) {
		this.newid = newid;
	}

	public String getPosttime() {
		return posttime;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public String getRecurl() {
		return recurl;
	}

	public void setRecurl(String recurl) {
		this.recurl = recurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleimg() {
		return titleimg;
	}

	public void setTitleimg(String titleimg) {
		this.titleimg = titleimg;
	}

	public String getAttachpic() {
		return attachpic;
	}

	public void setAttachpic(String attachpic) {
		this.attachpic = attachpic;
	}

	public String getDoclink() {
		return doclink;
	}

	public void setDoclink(String doclink) {
		this.doclink = doclink;
	}

	public String getDocflag() {
		return docflag;
	}

	public void setDocflag(String docflag) {
		this.docflag = docflag;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getThumburl() {
		return thumburl;
	}

	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}

	public int getReaded() {
		return readed;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getComefrom() {
		return comefrom;
	}

	public void setComefrom(String comefrom) {
		this.comefrom = comefrom;
	}
}
