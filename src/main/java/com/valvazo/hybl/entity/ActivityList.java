/*
 * Holds one activity for the home page or the activity list: id, title, picture, time window and
 * the page to open.
 */
package com.valvazo.hybl.entity;

/**
 * 活动(首页精彩活动与活动列表)
 */
public class ActivityList {

	private String aid;
	private String activityTitle;
	private String photopath;
	/** 开始、结束时间(秒) */
	private String starttime;
	/**
	 * These times are text, unlike ActivityIndex's Integer seconds, so callers parse them.
	 */
	private String endtime;
	/** 活动页面地址 */
	private String redirect;

	public String getAid() {
		return aid;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public String getPhotopath() {
		return photopath;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getRedirect() {
		return redirect;
	}
}
