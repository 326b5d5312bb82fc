/*
 * Creates the local SQLite database with a key-value config table and an address table of regions,
 * each linked to its parent through parentId. SQLiteOpenHelper runs onCreate once, when the file
 * does not exist yet.
 */
package com.valvazo.hybl.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：config(键值配置：服务器变量与登录用户信息)、address(省市区，AddressServiceImpl使用)
 */
public class SQLHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "hybl.db";
	/**
	 * Raising this runs onUpgrade, which is empty, so schema changes in onCreate reach only fresh
	 * installs.
	 */
	public static final int VERSION = 1;

	public static final String TABLE_CONFIG = "config";
	public static final String NAME = "name";
	public static final String VALUE = "value";
	/** 1 = 服务器下发的系统变量(退出登录时保留)，0 = 用户数据 */
	public static final String SYS = "sys";

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// name is the primary key, which lets ConfigManage.addConfig replace a row that has the
		// same name.
		db.execSQL("CREATE TABLE " + TABLE_CONFIG + " (" + NAME
				+ " TEXT PRIMARY KEY, " + VALUE + " TEXT, " + SYS
				+ " INTEGER NOT NULL DEFAULT 0)");
		db.execSQL("CREATE TABLE address (regionId INTEGER, regionCode TEXT, "
				+ "regionName TEXT, parentId INTEGER, regionNamePinYin TEXT, "
				+ "cityIdForBaidu INTEGER)");
		db.execSQL("CREATE INDEX address_parent ON address (parentId)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
