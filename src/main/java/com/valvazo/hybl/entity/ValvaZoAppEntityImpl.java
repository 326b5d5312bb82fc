package com.valvazo.hybl.entity;

import java.util.List;

/**
 * Member-service reply whose item rows are member records (card, points use, shop visits).
 */
public class ValvaZoAppEntityImpl extends BaseSocketResult {
	private String PageCount;
	private List<MemberEntityImpl> item;

	public String getPageCount() {
		return PageCount;
	}

	public List<MemberEntityImpl> getItem() {
		return item;
	}
}
