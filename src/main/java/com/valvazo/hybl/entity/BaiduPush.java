package com.valvazo.hybl.entity;

/**
 * 推送消息内容: type 1 商品分类页, 2 活动详情, 3 积分商品; key 为地址或编号
 */
public class BaiduPush {

	private String type;
	private String key;
	private String activityname;

	public String getType() {
		return type;
	}

	public String getKey() {
		return key;
	}

	public String getActivityname() {
		return activityname;
	}
}
