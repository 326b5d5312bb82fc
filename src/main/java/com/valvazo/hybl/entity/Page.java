/*
 * Paging info: the current page number and the total page count.
 */
package com.valvazo.hybl.entity;

/**
 * 分页：当前页与总页数
 */
public class Page {

	private int pageon;
	private int pagecount;

	public int getPageon() {
		return pageon;
	}

	public int getPagecount() {
		return pagecount;
	}
}
