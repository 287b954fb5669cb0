/*
 * Serializable leader record passed between screens. It holds a name, a job, the url of the
 * leader's page, face as the picture URL that LeaderAdapter loads, and a content string.
 */
package com.elrevia.wenchang.model;

import java.io.Serializable;

public class Leader implements Serializable {
	private String name;
	private String job;
	private String url;
	private String face;
	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
