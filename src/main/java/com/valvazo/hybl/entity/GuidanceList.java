/*
 * Wraps the list of ActivityIndex pop-up entries returned together.
 */
package com.valvazo.hybl.entity;

import java.util.ArrayList;

/**
 * 活动弹窗列表(HUODONG)
 */
public class GuidanceList {

	private ArrayList<ActivityIndex> list;

	public ArrayList<ActivityIndex> getList() {
		return list;
	}
}
