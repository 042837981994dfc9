/*
 * Keeps, per user code, a last-time string in a local SQLite table, taking the current value from
 * TimeUtils.getCurrTime() whenever a row is inserted or updated. isExists decides between insert
 * for a new user and updateTime for a known one, and getLastTime reads the stored string back.
 * Each call opens the shared writable database and closes it before returning.
 */
package com.galtenex.jianzhizhuanqian.util.local;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galtenex.jianzhizhuanqian.util.TimeUtils;

@SuppressLint("SimpleDateFormat")
public class DBGameHelper {

	private static final String name = "game_local.db";
	private static final int version = 1;
	private static DBOpenHelper helper;
	private static SQLiteDatabase db;

	public DBGameHelper(Context context) {
		if (helper == null) {
			helper = new DBOpenHelper(context);
		}
	}

	public String getLastTime(String usercode) {
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from game_infos where usercode=?  ",
				new String[] { usercode });
		// Stays empty when the user has no row; with several rows only the first one the cursor
		// returns is read.
		String lastTime = "";
		if (cursor.moveToNext()) {
			lastTime = cursor.getString(cursor.getColumnIndex("lastTime"));
		}
		cursor.close();
		db.close();
		return lastTime;
	}

	public void insert(String usercode) {
		db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("usercode", usercode);
		cv.put("lastTime", TimeUtils.getCurrTime());
		db.insert("game_infos", null, cv);
		db.close();
	}

	public boolean isExists(String usercode) {
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from game_infos where usercode=? ",
				new String[] { usercode });
		int count = 0;
		while (cursor.moveToNext()) {
			count++;
		}
		cursor.close();
		db.close();
		return count > 0 ? true : false;
	}

	public void updateTime(String usercode) {
		db = helper.getWritableDatabase();
		// Updates every row with this usercode and does nothing when there is none, so insert must
		// have run once for the user.
		db.execSQL("update game_infos set lastTime=? where usercode=?",
				new Object[] { TimeUtils.getCurrTime(), usercode });
		db.close();
	}

	public static class DBOpenHelper extends SQLiteOpenHelper {

		public DBOpenHelper(Context context) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table game_infos(id Integer primary key,usercode varchar(36),lastTime varchar(36))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}

	}
}
