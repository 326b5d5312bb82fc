/*
 * Reads this app's version data from the package manager and compares it with version settings
 * from the config store via ConfigUtils. The version getters fall back to "" and 0 when the
 * package info cannot be found.
 */
package com.valvazo.hybl.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class AppUtils {

	/** 服务器下发的升级说明(STARTUP_PAGE_DATA的变量) */
	public static final String UPGRADE_INFO = "android_upgrade_info";

	/**
	 * Looks up this app's own package; NameNotFoundException yields null, which both version
	 * getters check.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : StringUtils.NullToStr(info.versionName);
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 渠道号(manifest的meta-data UMENG_CHANNEL)，没有时为""
	 */
	public static String getUmengMetaData(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all, hence the check.
			if (ai.metaData != null) {
				return StringUtils.NullToStr(ai.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	/**
	 * 服务器的最新版本(配置android_version_name)是否比当前安装的版本新，按点分的数字逐段比较
	 */
	public static boolean compareVersionCode(Context context) {
		String strNew = ConfigUtils.getConfigValueByName("android_version_name");
		if (StringUtils.isEmpty(strNew)) {
			return false;
		}
		String[] arrNew = strNew.trim().split("\\.");
		String[] arrOld = getVersionName(context).trim().split("\\.");
		// Runs to the longer array and treats a missing segment as 0, so 1.2 against 1.2.0 is
		// equal and returns false, while 1.10 against 1.9 compares 10 with 9 and returns true; the
		// first unequal segment decides.
		for (int i = 0; i < Math.max(arrNew.length, arrOld.length); i++) {
			int iNew = i < arrNew.length ? StringUtils.NullToInt(arrNew[i]) : 0;
			int iOld = i < arrOld.length ? StringUtils.NullToInt(arrOld[i]) : 0;
			if (iNew != iOld) {
				return iNew > iOld;
			}
		}
		return false;
	}

	/**
	 * 升级说明
	 */
	public static String getUpgradeInfo() {
		return ConfigUtils.getConfigValueByName(UPGRADE_INFO);
	}
}
