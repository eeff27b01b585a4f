/*
 * Creates the SQLite table for park search history, with a park name and latitude and longitude
 * stored as text, in the database named by Cons.DB.DB_NAME_PARK_SEARCH_HISTORY. The schema version
 * is the app's version code.
 */
package com.bridedex.tingba.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bridedex.tingba.Cons;
import com.bridedex.tingba.utils.AppUtils;

/**
 * 搜索历史相关操作的数据库帮助类
 */
public class SearchHistoryDbHelper extends SQLiteOpenHelper {

	public SearchHistoryDbHelper(Context context) {
		super(context, Cons.DB.DB_NAME_PARK_SEARCH_HISTORY, null, AppUtils.getAppVersionCode(context));
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not yet exist.
		db.execSQL("CREATE TABLE park_search_history(_id INTEGER PRIMARY KEY AUTOINCREMENT,park_name VARCHAR(50),latitude VARCHAR(50),longitude VARCHAR(50))");
	}

	/**
	 * Leaves the table and its history as they are when the app version code rises.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
