/*
 * Reads the default display's pixel size into two shared static fields. getDisplayMetrics must run
 * before the fields are read, and each call overwrites them.
 */
package com.valvazo.hybl.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸(像素)
 */
public class ScreenUtils {

	public static int screenWidth;
	public static int screenHeight;

	/**
	 * 取得屏幕宽高存入screenWidth/screenHeight
	 */
	public static void getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public static int getScreenWidth(Activity activity) {
		getDisplayMetrics(activity);
		return screenWidth;
	}
}
