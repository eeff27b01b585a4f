/*
 * Creates the SQLite table that stores recently used parks: name, address and a date-time string,
 * each as text. The schema version is the app's version code.
 */
package com.bridedex.tingba.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bridedex.tingba.utils.AppUtils;

/**
 * 最近停过的停车场相关信息的数据库帮助类
 */
public class ParkDbHelper extends SQLiteOpenHelper {

	public ParkDbHelper(Context context, String dbName) {
		// Passing the app version code means each new app version moves the database version on,
		// which calls onUpgrade.
		super(context, dbName, null, AppUtils.getAppVersionCode(context));
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE park(_id INTEGER PRIMARY KEY AUTOINCREMENT,park_name VARCHAR(50),addr VARCHAR(50),datetime VARCHAR(50))");
	}

	/**
	 * Does nothing, so an upgrade keeps the existing table and its rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
