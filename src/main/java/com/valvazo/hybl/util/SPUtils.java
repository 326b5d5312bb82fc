/*
 * Reads and writes typed values in the private "share_data" preferences file. The typed setter or
 * getter is chosen from the runtime class of the value or the default. It also clears a tab's
 * load-time key by tab index. put writes through apply, so the change is visible in memory at once
 * while the disk write happens in the background.
 */
package com.valvazo.hybl.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.fragment.CouponFragment;
import com.valvazo.hybl.fragment.HomeFragment;
import com.valvazo.hybl.fragment.MemberFragment;
import com.valvazo.hybl.fragment.TypeCartFragment;
import com.valvazo.hybl.fragment.UserCartFragment;

/**
 * SharedPreferences存取，值的类型由默认值/存入值决定
 */
public class SPUtils {

	public static final String FILE_NAME = "share_data";

	/** 按Tab序号(YYGConstant.HomeFragment..QuizMyFragment)排列，与MainActivity的fragments一致 */
	private static final Class<?>[] FRAGMENTS = { HomeFragment.class,
			TypeCartFragment.class, MemberFragment.class, CouponFragment.class,
			UserCartFragment.class };

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, StringUtils.NullToStr(object));
		}
		editor.apply();
	}

	/**
	 * The default must have the type the key was stored with: a Boolean default reads with
	 * getBoolean, and SharedPreferences throws ClassCastException if the key holds another type. A
	 * null default falls through to getString.
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = getSp(context);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return sp.getString(key, (String) defaultObject);
	}

	public static boolean contains(Context context, String key) {
		return getSp(context).contains(key);
	}

	/**
	 * 清除该Tab的加载时间(CommonUtils.isFragmentLoad所用的键)，下次显示时重新加载
	 */
	public static void clearFragmentTime(int iFragment) {
		// For index 0 the removed key is "HomeFragment_fragment_load_date"; an index outside 0..4
		// throws ArrayIndexOutOfBoundsException.
		getSp(AppApplication.getApp()).edit()
				.remove(FRAGMENTS[iFragment].getSimpleName() + "_fragment_load_date")
				.apply();
	}
}
