/*
 * Reads and writes name/value rows of the config table through one shared SQLHelper. User rows
 * (sys=0) are written by updateConfigValue and removed by clearAllCache, while server variables
 * (sys=1) come through addConfig and survive a logout. Both read paths return both kinds alike.
 */
package com.valvazo.hybl.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvazo.hybl.dao.SQLHelper;
import com.valvazo.hybl.service.ConfigService;
import com.valvazo.hybl.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置表(SQLHelper.TABLE_CONFIG)的键值存取
 */
public class ConfigManage implements ConfigService {

	/**
	 * Cached instance; getManage replaces it whenever it receives a different helper object,
	 * compared by reference.
	 */
	private static ConfigManage manage;
	private final SQLHelper helper;

	private ConfigManage(SQLHelper helper) {
		this.helper = helper;
	}

	public static synchronized ConfigManage getManage(SQLHelper helper) {
		if (manage == null || manage.helper != helper) {
			manage = new ConfigManage(helper);
		}
		return manage;
	}

	/**
	 * 配置值，没有该键或值为null时为""
	 */
	public String getConfigValue(String name) {
		// An absent name gives an empty map, so get returns null, which is handed to NullToStr.
		return StringUtils.NullToStr(viewConfig(SQLHelper.NAME + "=?",
				new String[] { name }).get(name));
	}

	/**
	 * 更新配置值，没有该键时新增(用户数据)
	 */
	public void updateConfigValue(String name, String value) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.VALUE, value);
		// Update first; only when no row matched is a row inserted, and that row takes the column
		// default sys=0, so it counts as user data.
		if (!updateConfig(values, SQLHelper.NAME + "=?", new String[] { name })) {
			values.put(SQLHelper.NAME, name);
			helper.getWritableDatabase().insert(SQLHelper.TABLE_CONFIG, null, values);
		}
	}

	/**
	 * 名称为键、值为值
	 */
	@Override
	public Map<String, String> viewConfig(String selection, String[] selectionArgs) {
		Map<String, String> map = new HashMap<String, String>();
		Cursor cursor = helper.getReadableDatabase().query(SQLHelper.TABLE_CONFIG,
				new String[] { SQLHelper.NAME, SQLHelper.VALUE }, selection,
				selectionArgs, null, null, null);
		try {
			// Keyed by name; since name is the primary key, no two rows collide in the map.
			while (cursor.moveToNext()) {
				map.put(cursor.getString(0), cursor.getString(1));
			}
		} finally {
			cursor.close();
		}
		return map;
	}

	/**
	 * 退出登录：删除用户数据，保留服务器下发的系统变量
	 */
	@Override
	public void clearAllCache() {
		// Every row inserted without an explicit sys got the default 0, so only addConfig's rows
		// remain.
		helper.getWritableDatabase().delete(SQLHelper.TABLE_CONFIG,
				SQLHelper.SYS + "=0", null);
	}

	/**
	 * 新增系统变量，已有同名的行时覆盖
	 */
	@Override
	public boolean addConfig(String key, String configValue) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.NAME, key);
		values.put(SQLHelper.VALUE, configValue);
		values.put(SQLHelper.SYS, 1);
		// insertWithOnConflict returns -1 on failure, so true means written; REPLACE deletes any
		// row with the same name and reinserts it, which also turns a user row into sys=1.
		return helper.getWritableDatabase().insertWithOnConflict(
				SQLHelper.TABLE_CONFIG, null, values,
				SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	@Override
	public boolean updateConfig(ContentValues values, String whereClause, String[] whereArgs) {
		return helper.getWritableDatabase().update(SQLHelper.TABLE_CONFIG, values,
				whereClause, whereArgs) > 0;
	}
}
