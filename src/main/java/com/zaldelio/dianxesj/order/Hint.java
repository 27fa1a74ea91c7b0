/*
 * A system notice with id, content and date strings. The id can be set but has no getter.
 * Serializable, so XiaoXiInfoActivity can receive it as an extra.
 */
package com.zaldelio.dianxesj.order;

import java.io.Serializable;

/**
 * 系统通知
 */
public class Hint implements Serializable {
	private String id;
	private String content;
	private String date;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setId(String id) {
		this.id = id;
	}
}
