/*
 * Captures the screen height in pixels once, at construction, through ScreenUtils' shared static
 * fields.
 */
package com.valvazo.hybl.wheelview;

import android.app.Activity;

import com.valvazo.hybl.util.ScreenUtils;

/**
 * 屏幕信息
 */
public class ScreenInfo {
	private final int height;

	public ScreenInfo(Activity activity) {
		ScreenUtils.getDisplayMetrics(activity);
		height = ScreenUtils.screenHeight;
	}

	public int getHeight() {
		return height;
	}
}
