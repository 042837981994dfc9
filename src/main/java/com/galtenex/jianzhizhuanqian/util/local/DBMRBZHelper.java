/*
 * Records, per user code and date string, an activity condition together with a reward string, in
 * its own local SQLite file. isExists looks a record up by user, condition and date, and insert
 * adds one, each opening the shared writable database and closing it before returning.
 */
package com.galtenex.jianzhizhuanqian.util.local;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressLint("SimpleDateFormat")
public class DBMRBZHelper {

	private static final String name = "mrbz_local.db";
	private static final int version = 1;
	private static DBOpenHelper helper;
	private static SQLiteDatabase db;

	public DBMRBZHelper(Context context) {
		// Shared helper, built from the first Context only.
		if (helper == null) {
			helper = new DBOpenHelper(context);
		}
	}

	/**
	 * 插入一条活动奖励记录
	 * 
	 * @param usercode
	 *            用户id
	 * @param date
	 *            日期
	 * @param activityReward
	 *            奖励类型
	 * @param activityConditon
	 *            条件
	 */
	public void insert(String usercode, String date, String activityReward,
			String activityConditon) {
		db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("usercode", usercode);
		cv.put("date", date);
		cv.put("activityReward", activityReward);
		cv.put("activityConditon", activityConditon);
		// The table has no unique constraint, so inserting the same user, condition and date twice
		// leaves two rows; isExists still returns true for either count.
		db.insert("mrbz_infos", null, cv);
		db.close();
	}

	/**
	 * 判断某日是否已有该条件的记录
	 * 
	 * @param usercode
	 * @param activityConditon
	 * @param date
	 */
	public boolean isExists(String usercode, String activityConditon,
			String date) {
		db = helper.getWritableDatabase();
		// The reward column plays no part in the lookup: a match on the other three fields is
		// enough, whatever reward was stored.
		Cursor cursor = db
				.rawQuery(
						"select * from mrbz_infos where usercode=? and activityConditon=? and date=?",
						new String[] { usercode, activityConditon, date });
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
			db.execSQL("create table mrbz_infos(id Integer primary key,usercode varchar(36),date varchar(36),activityReward varchar(36),activityConditon varchar(36))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}
