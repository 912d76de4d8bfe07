package com.google.zxing;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The app's own record of a code: a scan or a code of the user's account. It travels between
 * screens in an Intent under "Result".
 */
public class Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private String title;
	private Integer kind;
	private Long timestamp;
	private String imageUrl;
	/**
	 * The server's attributes of the code, null for a scanned text.
	 */
	@SuppressWarnings("rawtypes")
	private HashMap attributes;

	public Result() {
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getKind() {
		return kind;
	}

	public void setKind(Integer kind) {
		this.kind = kind;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimeStamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@SuppressWarnings("rawtypes")
	public HashMap getAttributes() {
		return attributes;
	}

	@SuppressWarnings("rawtypes")
	public void setAttributes(HashMap attributes) {
		this.attributes = attributes;
	}
}
