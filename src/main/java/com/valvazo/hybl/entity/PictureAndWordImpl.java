/*
 * Holds a picture-and-text detail result; an activity detail uses the picture list, a message
 * detail uses content and redirect.
 */
package com.valvazo.hybl.entity;

import java.util.List;

/**
 * 图文详情：活动详情的图片，或消息详情的内容/页面
 */
public class PictureAndWordImpl {

	/** 活动图片 */
	private List<GoodsPhoto> activityPhotoResolutionList;
	/** 消息内容 */
	private String content;
	/** 消息页面，不为空时显示页面 */
	private String redirect;

	public List<GoodsPhoto> getActivityPhotoResolutionList() {
		return activityPhotoResolutionList;
	}

	public String getContent() {
		return content;
	}

	public String getRedirect() {
		return redirect;
	}
}
