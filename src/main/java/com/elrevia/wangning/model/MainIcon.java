/*
 * Immutable entry of the main icon grid: a label, a target url, a drawable resource id for the
 * icon, and an int flag.
 */
package com.elrevia.wangning.model;

public class MainIcon {
	private String name;
	private String url;
	private int icon;
	private int flag;

	public MainIcon(String name, String url, int icon, int flag) {
		this.name = name;
		this.url = url;
		this.icon = icon;
		this.flag = flag;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public int getIcon() {
		return icon;
	}

	public int getFlag() {
		return flag;
	}
}
