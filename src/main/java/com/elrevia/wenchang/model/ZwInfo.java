/*
 * Serializable document record, filled by setters and passed as an Intent extra. ZwInfoAdapter
 * shows wjbt, fwjg and fwrq. The tests look documents up by url and expect wjbt to hold the title
 * and column to hold the topic of the list the document came from.
 */
package com.elrevia.wenchang.model;

import java.io.Serializable;

public class ZwInfo implements Serializable {
	private String xh;
	private String wjbt;
	private String fwjg;
	private String wh;
	private String fwrq;
	private String fwjh;
	/**
	 * Absolute page address. The tests expect a row's relative href to be resolved against the
	 * column url, for example the hbj/ folder plus 201405/t1.html.
	 */
	private String url;
	private String column;
	private String syh;
	private String ztfl;
	private String zffl;
	private String ztc;
	private String content;

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getWjbt() {
		return wjbt;
	}

	public void setWjbt(String wjbt) {
		this.wjbt = wjbt;
	}

	public String getFwjg() {
		return fwjg;
	}

	public void setFwjg(String fwjg) {
		this.fwjg = fwjg;
	}

	public String getWh() {
		return wh;
	}

	public void setWh(String wh) {
		this.wh = wh;
	}

	public String getFwrq() {
		return fwrq;
	}

	public void setFwrq(String fwrq) {
		this.fwrq = fwrq;
	}

	public String getFwjh() {
		return fwjh;
	}

	public void setFwjh(String fwjh) {
		this.fwjh = fwjh;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getSyh() {
		return syh;
	}

	public void setSyh(String syh) {
		this.syh = syh;
	}

	public String getZtfl() {
		return ztfl;
	}

	public void setZtfl(String ztfl) {
		this.ztfl = ztfl;
	}

	public String getZffl() {
		return zffl;
	}

	public void setZffl(String zffl) {
		this.zffl = zffl;
	}

	public String getZtc() {
		return ztc;
	}

	public void setZtc(String ztc) {
		this.ztc = ztc;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
