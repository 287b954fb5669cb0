/*
 * Serializable node of the column tree, holding a topic, its data url, a flag and child columns.
 */
package com.elrevia.wenchang.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZwColumn implements Serializable {
	private String topic;
	private String dataurl;
	private int flag;
	/**
	 * Starts empty, so hasChild stays false until addClild or getChilds().add adds a node.
	 */
	private List<ZwColumn> childs = new ArrayList<ZwColumn>();

	public ZwColumn(String topic, String dataurl) {
		this.topic = topic;
		this.dataurl = dataurl;
	}

	public ZwColumn(String topic, String dataurl, int flag) {
		this(topic, dataurl);
		this.flag = flag;
	}

	/**
	 * Children added this way keep flag 0.
	 */
	public void addClild(String topic, String dataurl) {
		childs.add(new ZwColumn(topic, dataurl));
	}

	public boolean hasChild() {
		return childs.size() > 0;
	}

	public List<ZwColumn> getChilds() {
		return childs;
	}

	public String getTopic() {
		return topic;
	}

	public String getDataurl() {
		return dataurl;
	}

	public int getFlag() {
		return flag;
	}
}
