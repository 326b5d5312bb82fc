/*
 * Keeps at most one toast in the static mToast, and each new message cancels the previous one
 * first. A null message shows as empty text, and the application context is used instead of the
 * caller's.
 */
package com.valvazo.hybl.component;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局唯一的Toast：新的提示替换正在显示的提示
 */
public class CustomToast {

	public enum eLength {
		SHORT, LONG
	}

	private static Toast mToast;

	public static void showCustomToast(Context context, String msg, eLength length) {
		cancelToast();
		mToast = Toast.makeText(context.getApplicationContext(), msg == null ? "" : msg,
				length == eLength.LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		mToast.show();
	}

	public static void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}
}
