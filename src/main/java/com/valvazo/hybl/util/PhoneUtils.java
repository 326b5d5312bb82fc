/*
 * Static device queries: the OS release, the model, the telephony device id, and whether a runtime
 * permission is granted.
 */
package com.valvazo.hybl.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

public class PhoneUtils {
	/**
	 * 获取当前手机系统版本号
	 * 
	 * @return 系统版本号
	 */
	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取手机型号
	 * 
	 * @return 手机型号
	 */
	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * 获取手机IMEI号
	 * 
	 * @return 手机IMEI号
	 */
	public static String getPhoneImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (null == tm) {
			return "";
		}
		// Returns "" only when the telephony service is absent. Without READ_PHONE_STATE,
		// getDeviceId throws SecurityException, so callers can check first with checkPermission.
		return tm.getDeviceId();
	}

	public static boolean checkPermission(Context context, String permission) {
		return PackageManager.PERMISSION_GRANTED == ContextCompat
				.checkSelfPermission(context, permission);
	}

}
