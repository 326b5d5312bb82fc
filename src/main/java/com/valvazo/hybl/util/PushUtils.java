/*
 * Reads and prunes the push entries cached, keyed by string, in CacheManager's globalPushData map.
 * Each method first checks that the map is neither null nor empty.
 */
package com.valvazo.hybl.util;

import com.valvazo.hybl.cache.CacheManager;
import com.valvazo.hybl.entity.BaiduPush;

import java.util.Iterator;
import java.util.Map;

public class PushUtils {
	/**
	 * Returns null when the map is null or empty, or when the key is absent.
	 */
	public static BaiduPush getBaiduPush(String key) {
		if (CacheManager.getInstance().globalPushData == null
				|| CacheManager.getInstance().globalPushData.isEmpty())
			return null;
		return CacheManager.getInstance().globalPushData.get(key);

	}

	public static void clearBaiduPush(String key) {
		if (StringUtils.isNotEmpty(key)
				&& CacheManager.getInstance().globalPushData != null
				&& !CacheManager.getInstance().globalPushData.isEmpty())
			CacheManager.getInstance().globalPushData.remove(key);

	}

	public static void clearBaiduPushWinnerAll() {
		Map<String, BaiduPush> mapPush = CacheManager.getInstance().globalPushData;

		if (mapPush != null && !mapPush.isEmpty()) {
			// remove through the iterator so the map may change while iterating
			Iterator<Map.Entry<String, BaiduPush>> iterator = mapPush.entrySet().iterator();
			while (iterator.hasNext()) {
				// Only entries whose type equals "1" are removed; writing the literal first keeps
				// a null type from throwing.
				if ("1".equals(iterator.next().getValue().getType()))
					iterator.remove();
			}
		}

	}
}
