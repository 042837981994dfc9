/*
 * Keeps a local SQLite record of which package names are stored as downloaded for each user code.
 * A static helper, built from the first Context any instance receives, is shared by all instances;
 * insert and isExists each open the writable database, run one statement and close it again.
 */
package com.galtenex.jianzhizhuanqian.util.local;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressLint("SimpleDateFormat")
public class DBDownloadHelper {

	private static final String name = "download_local.db";
	private static final int version = 1;
	private static DBOpenHelper helper;
	private static SQLiteDatabase db;

	public DBDownloadHelper(Context context) {
		// Later constructions reuse the existing helper and ignore their own Context.
		if (helper == null) {
			helper = new DBOpenHelper(context);
		}
	}

	/**
	 * 插入一条下载记录
	 * 
	 * @param usercode
	 * @param packageName
	 */
	public void insert(String usercode, String packageName) {
		db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("usercode", usercode);
		cv.put("packageName", packageName);
		// The table has no unique key, so inserting the same user and package twice keeps two
		// rows; isExists returns true for one or more.
		db.insert("download_infos", null, cv);
		db.close();
	}

	/**
	 * 判断是否已经下载
	 * 
	 * @param usercode
	 * @param packageName
	 */
	public boolean isExists(String usercode, String packageName) {
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from download_infos where usercode=? and packageName=?",
				new String[] { usercode, packageName });
		int count = 0;
		while (cursor.moveToNext()) {
			count++;
		}
		cursor.close();
		db.close();
		return count > 0 ? true : false;
	}


	public static class DBOpenHelper extends SQLiteOpenHelper {

		public DBOpenHelper(Context context) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table download_infos(id Integer primary key,usercode varchar(36),packageName varchar(36))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}
