/*
 * Stores and reads region records in the address table of the SQLite database reached through
 * SQLHelper. Each method opens its own database handle from the shared helper, does one operation
 * and closes the handle in finally, so no connection stays open between calls. addAddress
 * bulk-inserts regions from a JSON array. The view methods return the first matching row as a
 * column-to-string map, and getAddressData returns every matching row as a four-key map. Update
 * and delete report their outcome as a boolean.
 */
package com.valvazo.hybl.service.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.valvazo.hybl.dao.SQLHelper;
import com.valvazo.hybl.service.AddressService;
import com.valvazo.hybl.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地址数据service接口实现
 */

public class AddressServiceImpl implements AddressService {
	/**
	 * Created once in the constructor and reused; every method asks it for a fresh readable or
	 * writable database.
	 */
	private SQLHelper helper = null;

	public AddressServiceImpl(Context context) {
		helper = new SQLHelper(context);
	}

	/**
	 * 清除所有缓存
	 */
	public void clearAllCache() {
	}

	/**
	 * 更新地址
	 * 
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return boolean 更新成功返回true 否则返回false
	 */
	public boolean updateAddress(ContentValues values, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// db.update returns the number of changed rows, so a where clause that matches nothing
			// yields false, just as an exception does.
			int flag = db.update("address", values, whereClause, whereArgs);
			if (flag > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 删除地址
	 * 
	 * @return boolean 删除成功返回true 否则返回false
	 */
	public boolean deleteAddress() {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// A null where clause and null arguments delete every row; true is returned even when
			// the table was already empty, and only an exception gives false.
			db.delete("address", null, null);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 查询标识说明
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public Map<String, String> viewAddress(String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			db = helper.getReadableDatabase();
			// Distinct query over all columns; only the first result row is read below.
			cursor = db.query(true, "address", null, selection, selectionArgs,
					null, null, null, null);
			int cols_len = cursor.getColumnCount();
			// If no row matches, the first getString call throws, the exception is printed and the
			// empty map is returned.
			cursor.moveToNext();
			for (int i = 0; i < cols_len; i++) {
				String cols_name = cursor.getColumnName(i);
				String cols_values = cursor.getString(cursor
						.getColumnIndex(cols_name));
				// Null column values become empty strings, so every column of the row appears in
				// the map with a non-null value.
				if (cols_values == null) {
					cols_values = "";
				}
				map.put(cols_name, cols_values);
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return map;
	}

	/**
	 * 查询地址名称
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public Map<String, String> viewAddressName(String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			db = helper.getReadableDatabase();
			// Same query and mapping as viewAddress: first matching row, nulls stored as empty
			// strings, and an empty map when nothing matches.
			cursor = db.query(true, "address", null, selection, selectionArgs,
					null, null, null, null);
			int cols_len = cursor.getColumnCount();
			cursor.moveToNext();
			for (int i = 0; i < cols_len; i++) {
				String cols_name = cursor.getColumnName(i);
				String cols_values = cursor.getString(cursor
						.getColumnIndex(cols_name));
				if (cols_values == null) {
					cols_values = "";
				}
				map.put(cols_name, cols_values);
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return map;
	}

	/**
	 * 查询地址数据
	 */
	public List<Map<String, Object>> getAddressData(String selection,
			String[] selectionArgs) {
		List<Map<String, Object>> lstMap = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			Cursor cursor;
			cursor = db.query(true, "address", null, selection, selectionArgs,
					null, null, null, null);
			while (cursor.moveToNext()) {
				Map<String, Object> mapTemp = new HashMap<String, Object>();
				String regionCode = cursor.getString(cursor
						.getColumnIndex("regionCode"));
				String regionName = cursor.getString(cursor
						.getColumnIndex("regionName"));
				// parentId and regionId are read with getInt, so they go into the map as Integer,
				// while regionCode and regionName stay String.
				int parentId = cursor.getInt(cursor
						.getColumnIndex("parentId"));
				int regionId = cursor.getInt(cursor
						.getColumnIndex("regionId"));
				mapTemp.put("regionCode", regionCode);
				mapTemp.put("regionName", regionName);
				mapTemp.put("parentId", parentId);
				mapTemp.put("regionId", regionId);
				lstMap.add(mapTemp);
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null)
				db.close();
		}
		return lstMap;
	}

	/**
	 * 添加信息
	 * 
	 * @param jsonArray
	 * @return
	 */
	public boolean addAddress(JSONArray jsonArray) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			JSONObject jsonObject;
			String sql = "INSERT INTO address (regionId, regionCode,regionName,parentId,regionNamePinYin,cityIdForBaidu) VALUES (?,?,?,?,?,?)";
			// One transaction wraps all inserts, and the single compiled statement is rebound for
			// each element instead of being recompiled.
			db.beginTransaction();
			SQLiteStatement stmt = db.compileStatement(sql);
			for (int i = 0; i < jsonArray.length(); i++) {
				// A non-object element makes the cast fail, and the method returns false.
				jsonObject = (JSONObject) jsonArray.opt(i);
				stmt.bindLong(1,
						StringUtils.NullToInt(jsonObject.getInt("regionId")));
				stmt.bindString(2,
						StringUtils.NullToStr(jsonObject.getString("regionCode")));
				stmt.bindString(3,
						StringUtils.NullToStr(jsonObject.getString("regionName")));
				// parentId is read as a string and converted by NullToInt, while regionId and
				// cityIdForBaidu are read with getInt; a missing key makes getInt or getString
				// throw JSONException, which ends the loop with false.
				stmt.bindLong(
						4,
						StringUtils.NullToInt(jsonObject
								.getString("parentId")));
				stmt.bindString(
						5,
						StringUtils.NullToStr(jsonObject
								.getString("regionNamePinYin")));
				stmt.bindLong(6,StringUtils.NullToInt(
						jsonObject.getInt(
								"cityIdForBaidu")));
				stmt.execute();
				stmt.clearBindings();
			}
			// Success is marked only after the loop completes, so a commit is requested only when
			// every element was inserted.
			db.setTransactionSuccessful();
			db.endTransaction();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
