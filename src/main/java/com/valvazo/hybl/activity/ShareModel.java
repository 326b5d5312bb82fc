/*
 * Holds one piece of shared content: a share type number, a title, text, a link, a title link and
 * an image address. It only stores and returns these through getters and setters, with no checks,
 * so any string may be null and shareType starts at 0.
 */
package com.valvazo.hybl.activity;

/**
 * 分享内容
 */
public class ShareModel {

	private int shareType;
	private String title;
	private String text;
	private String url;
	private String titleUrl;
	private String imageUrl;

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
