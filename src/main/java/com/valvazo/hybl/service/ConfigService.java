/*
 * Declares config storage operations: lookup by selection, cache clearing, adding one key-value
 * pair and updating rows by a where clause.
 */
package com.valvazo.hybl.service;

import android.content.ContentValues;

import java.util.Map;

public interface ConfigService {
	
	Map<String, String> viewConfig(String selection, String[] selectionArgs);
	
	void clearAllCache();

	boolean addConfig(String key, String configValue);

	boolean updateConfig(ContentValues values, String whereClause, String[] whereArgs);

}
