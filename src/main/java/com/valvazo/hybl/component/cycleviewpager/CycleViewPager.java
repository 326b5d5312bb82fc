/*
 * Holds only the indicator placement enum, whose single value is RIGHT.
 */
package com.valvazo.hybl.component.cycleviewpager;

/**
 * 轮播图的设置
 */
public class CycleViewPager {

	/** 指示器小点的位置 */
	public enum IndicatorDirection {
		RIGHT
	}
}
