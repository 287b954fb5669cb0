/*
 * Title and url pair that implements Serializable so it can travel as an Intent extra. The
 * no-argument constructor and setters let it be filled one field at a time.
 */
package com.elrevia.wangning.model;

import java.io.Serializable;

public class UrlContent implements Serializable {
	private String title;
	private String url;

	public UrlContent() {
	}

	public UrlContent(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
