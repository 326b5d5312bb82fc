/*
 * Holds two maps shared across the process through one eagerly created instance: general values
 * keyed by string, and push contents keyed by push key. Both are plain HashMaps with no locking.
 */
package com.valvazo.hybl.cache;

import com.valvazo.hybl.entity.BaiduPush;

import java.util.Map;
import java.util.HashMap;

/**
 * 进程内缓存(推送的点击标记与推送内容)
 */
public class CacheManager {

	private static final CacheManager instance = new CacheManager();

	/** 键：PUSH_KEY(String)、IS_PUSH_NOTIFI_CLICK(Boolean) */
	public Map<String, Object> globalCacheData = new HashMap<String, Object>();
	/** 推送key对应的推送内容 */
	public Map<String, BaiduPush> globalPushData = new HashMap<String, BaiduPush>();

	private CacheManager() {
	}

	public static CacheManager getInstance() {
		return instance;
	}
}
