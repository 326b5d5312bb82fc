/*
 * Base for list results that carry paging info in a page field.
 */
package com.valvazo.hybl.entity;

/**
 * 接口结果的基类：分页信息
 */
public class BaseEntityImpl {

	private Page page;

	public Page getPage() {
		return page;
	}
}
