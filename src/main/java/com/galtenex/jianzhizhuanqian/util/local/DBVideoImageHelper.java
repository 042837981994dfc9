/*
 * Tracks two per-user time strings in one local SQLite file, one for images and one for videos,
 * each in its own table with the same layout. For each kind, isExists decides between the insert
 * method, which stores the current TimeUtils.getCurrTime() value, and the update method, which
 * overwrites it; the get method returns the stored string. Each call opens the shared writable
 * database and closes it before returning.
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
public class DBVideoImageHelper {

	private static final String name = "video_local.db";
	private static final int version = 1;
	private static DBOpenHelper helper;
	private static SQLiteDatabase db;

	public DBVideoImageHelper(Context context) {
		if (helper == null) {
			helper = new DBOpenHelper(context);
		}
	}

	public String getImageLastTime(String usercode) {
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from image_infos where usercode=?  ",
				new String[] { usercode });
		// Empty string when the user has no image row; otherwise the first row's value.
		String lastTime = "";
		if (cursor.moveToNext()) {
			lastTime = cursor.getString(cursor.getColumnIndex("lastTime"));
		}
		cursor.close();
		db.close();
		return lastTime;
	}

	public String getVideoLastTime(String usercode) {
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from video_infos where usercode=?  ",
				new String[] { usercode });
		String lastTime = "";
		// Same rule as the image lookup: empty string with no row, else the first row's lastTime.
		if (cursor.moveToNext()) {
			lastTime = cursor.getString(cursor.getColumnIndex("lastTime"));
		}
		cursor.close();
		db.close();
		return lastTime;
	}


	public void insertImage(String usercode) {
		db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("usercode", usercode);
		cv.put("lastTime", TimeUtils.getCurrTime());
		// Adds a row even if the user already has one; with two rows, the getter reads only the
		// first while updateImageTime changes both.
		db.insert("image_infos", null, cv);
		db.close();
	}

	public void insertVideo(String usercode) {
		db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("usercode", usercode);
		cv.put("lastTime", TimeUtils.getCurrTime());
		db.insert("video_infos", null, cv);
		db.close();
	}

	public boolean isExistsImage(String usercode) {
		db = helper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery("select * from image_infos where usercode=? ",
						new String[] { usercode });
		// True as soon as one or more rows match; the count itself is not returned.
		int count = 0;
		while (cursor.moveToNext()) {
			count++;
		}
		cursor.close();
		db.close();
		return count > 0 ? true : false;
	}

	public boolean isExistsVideo(String usercode) {
		db = helper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery("select * from video_infos where usercode=? ",
						new String[] { usercode });
		int count = 0;
		while (cursor.moveToNext()) {
			count++;
		}
		cursor.close();
		db.close();
		return count > 0 ? true : false;
	}

	public void updateImageTime(String usercode) {
		db = helper.getWritableDatabase();
		// Changes nothing when the user has no image row yet, so the time is only kept after
		// insertImage has run.
		db.execSQL("update image_infos set lastTime=? where usercode=?",
				new Object[] { TimeUtils.getCurrTime(), usercode });
		db.close();
	}

	public void updateVideoTime(String usercode) {
		db = helper.getWritableDatabase();
		db.execSQL("update video_infos set lastTime=? where usercode=?",
				new Object[] { TimeUtils.getCurrTime(), usercode });
		db.close();
	}

	public static class DBOpenHelper extends SQLiteOpenHelper {

		public DBOpenHelper(Context context) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table video_infos(id Integer primary key,usercode varchar(36),lastTime varchar(36))");
			// Both tables are created together on first open, so either kind can be used first.
			db.execSQL("create table image_infos(id Integer primary key,usercode varchar(36),lastTime varchar(36))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}
