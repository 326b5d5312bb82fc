/*
 * Holds one activity pop-up entry: ids, picture and template paths, countdown text, what a tap
 * does, when it shows, and its time window.
 */
package com.valvazo.hybl.entity;

/**
 * 活动弹窗(HUODONG)
 */
public class ActivityIndex {

	private String aindexid;
	private String aid;
	private String photopath;
	private String templatepath;
	private String countdowncontent;
	/** 执行动作: 1 h5, 2 商品, 3 模板 */
	private Integer jumpaction;
	/** 类型: 1 首次登录后活动, 2 每日焦点图 */
	private Integer jumptype;
	/** 开始、结束时间(秒) */
	private Integer starttime;
	/**
	 * Boxed like starttime, so an unset value is null rather than 0, and unboxing it throws
	 * NullPointerException.
	 */
	private Integer endtime;

	public String getAindexid() {
		return aindexid;
	}

	public String getAid() {
		return aid;
	}

	public String getPhotopath() {
		return photopath;
	}

	public String getTemplatepath() {
		return templatepath;
	}

	public String getCountdowncontent() {
		return countdowncontent;
	}

	public Integer getJumpaction() {
		return jumpaction;
	}

	public Integer getJumptype() {
		return jumptype;
	}

	public Integer getStarttime() {
		return starttime;
	}

	public Integer getEndtime() {
		return endtime;
	}
}
