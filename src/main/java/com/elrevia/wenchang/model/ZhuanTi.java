/*
 * Serializable topic that ZTListView passes on in an Intent; the list for it loads from dataurl.
 * The title can be set but has no getter here.
 */
package com.elrevia.wenchang.model;

import java.io.Serializable;

public class ZhuanTi implements Serializable {
	private String title;
	private String dataurl;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDataurl() {
		return dataurl;
	}

	public void setDataurl(String dataurl) {
		this.dataurl = dataurl;
	}
}
