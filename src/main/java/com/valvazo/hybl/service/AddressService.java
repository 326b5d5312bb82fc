/*
 * Declares address storage operations. These are queries that take an SQL-style selection with
 * arguments and return one row as a string map or many rows, plus cache clearing, insert from a
 * JSON array, update and delete.
 */
package com.valvazo.hybl.service;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public interface AddressService {
	
	Map<String, String> viewAddress(String selection, String[] selectionArgs);
	
	List<Map<String,Object>> getAddressData(String selection, String[] selectionArgs);
	
	Map<String, String> viewAddressName(String selection, String[] selectionArgs);
	
	void clearAllCache();

	boolean addAddress(JSONArray jsonArray);

	boolean updateAddress(ContentValues values, String whereClause, String[] whereArgs);
	
	boolean deleteAddress();

}
