/*
 * Builds indicator dots as state lists of two filled ovals, one colour for each state.
 */
package com.valvazo.hybl.component.cycleviewpager;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 指示器小圆点的图形
 */
public class DrawableUtils {

	/**
	 * 圆点: 可用(选中)时 enabledColor, 不可用时 disabledColor
	 */
	public static Drawable createEnableDisableSelector(int radius, int disabledColor, int enabledColor) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[]{android.R.attr.state_enabled}, createCircle(radius, enabledColor));
		// The empty state set matches any state, and StateListDrawable uses the first match, so
		// this entry must come after the enabled one.
		selector.addState(new int[]{}, createCircle(radius, disabledColor));
		return selector;
	}

	private static GradientDrawable createCircle(int radius, int color) {
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(color);
		// Radius 4 gives an 8x8 intrinsic size.
		circle.setSize(radius * 2, radius * 2);
		return circle;
	}
}
