/*
 * Holds two local SQLite tables in one file: activity records keyed by user code, condition and
 * date, and a run row per user with four separate time slots. insertRun creates the run row with
 * given times and each updateTimeN overwrites slot N with TimeUtils.getCurrTime(); getUser reads
 * the row back as a RunLocalEntity. On the activity side isExists checks a user, condition and
 * date, and insert adds a record. All methods share the static helper and database handle, opening
 * and closing it per call.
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
public class DBRunHelper {

	private static final String name = "run_local.db";
	private static final int version = 1;
	private static DBOpenHelper helper;
	private static SQLiteDatabase db;

	public DBRunHelper(Context context) {
		if (helper == null) {
			helper = new DBOpenHelper(context);
		}
	}

	public RunLocalEntity getUser(String usercode) {
		db = helper.getWritableDatabase();
		RunLocalEntity runLocalEntity=null;
		Cursor cursor = db.rawQuery("select * from run_infos where usercode=?  ",
				new String[] { usercode });
		// Each matching row overwrites the entity, so the last row returned is kept; null comes
		// back when the user has no run row.
		while (cursor.moveToNext()) {
			     runLocalEntity=new RunLocalEntity();
				 runLocalEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
				 runLocalEntity.setLastTime1(cursor.getString(cursor.getColumnIndex("lastTime1")));
				 runLocalEntity.setLastTime2(cursor.getString(cursor.getColumnIndex("lastTime2")));
				 runLocalEntity.setLastTime3(cursor.getString(cursor.getColumnIndex("lastTime3")));
				 runLocalEntity.setLastTime4(cursor.getString(cursor.getColumnIndex("lastTime4")));
				 runLocalEntity.setUsercode(cursor.getString(cursor.getColumnIndex("usercode")));
		}
		cursor.close();
		db.close();
		return runLocalEntity;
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
		// Writes to run_activity_infos, the table isExists reads, not to run_infos.
		db.insert("run_activity_infos", null, cv);
		db.close();
	}

	public void insertRun(String usercode, String lastTime1, String lastTime2,
			String lastTime3, String lastTime4) {
		db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("usercode", usercode);
		cv.put("lastTime1", lastTime1);
		cv.put("lastTime2", lastTime2);
		cv.put("lastTime3", lastTime3);
		cv.put("lastTime4", lastTime4);
		// No unique key on usercode: calling this for a user who already has a row adds a second
		// one, and getUser then returns the last row while the updates change both.
		db.insert("run_infos", null, cv);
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
		Cursor cursor = db
				.rawQuery(
						"select * from run_activity_infos where usercode=? and activityConditon=? and date=?",
						new String[] { usercode, activityConditon, date });
		// One or more matching records give true, zero gives false.
		int count = 0;
		while (cursor.moveToNext()) {
			count++;
		}
		cursor.close();
		db.close();
		return count > 0 ? true : false;
	}

	public boolean isExistsRun(String usercode) {
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from run_infos where usercode=? ",
				new String[] { usercode });
		// Checks only whether any run row exists for the user, whatever its four time values are.
		int count = 0;
		while (cursor.moveToNext()) {
			count++;
		}
		cursor.close();
		db.close();
		return count > 0 ? true : false;
	}

	public void updateTime1(String usercode) {
		db = helper.getWritableDatabase();
		// Matches every row for this user and changes none when there is no run row, so insertRun
		// must have run first for the new time to be kept.
		db.execSQL("update run_infos set lastTime1=? where usercode=?",
				new Object[] { TimeUtils.getCurrTime(), usercode });
		db.close();
	}

	public void updateTime2(String usercode) {
		db = helper.getWritableDatabase();
		db.execSQL("update run_infos set lastTime2=? where usercode=?",
				new Object[] { TimeUtils.getCurrTime(), usercode });
		db.close();
	}

	public void updateTime3(String usercode) {
		db = helper.getWritableDatabase();
		db.execSQL("update run_infos set lastTime3=? where usercode=?",
				new Object[] { TimeUtils.getCurrTime(), usercode });
		db.close();
	}

	public void updateTime4(String usercode) {
		db = helper.getWritableDatabase();
		db.execSQL("update run_infos set lastTime4=? where usercode=?",
				new Object[] { TimeUtils.getCurrTime(), usercode });
		db.close();
	}

	public static class DBOpenHelper extends SQLiteOpenHelper {

		public DBOpenHelper(Context context) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table run_activity_infos(id Integer primary key,usercode varchar(36),date varchar(36),activityReward varchar(36),activityConditon varchar(36))");
			// The four lastTime columns are plain text, so they hold whatever string insertRun or
			// getCurrTime supplies.
			db.execSQL("create table run_infos(id Integer primary key,usercode varchar(36),lastTime1 varchar(36),lastTime2 varchar(36),lastTime3 varchar(36),lastTime4 varchar(36))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}
