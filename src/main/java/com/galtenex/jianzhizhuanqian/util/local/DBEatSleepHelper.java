/*
 * Stores one row per user code, type and date string in a local SQLite table, with three text
 * slots named zaoshang, zhongwu and wanshang that can each be set later. A row has to exist first
 * through insert, since the three update methods only change rows that already match; isExists
 * tells whether that row is there, and the two readers turn rows back into EatSleepLocalEntity
 * objects. All methods share the static helper and database field, opening the writable database
 * per call and closing it before returning.
 */
package com.galtenex.jianzhizhuanqian.util.local;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DBEatSleepHelper {

	private static final String name = "jianzhizhuanqian_local.db";
	private static final int version = 1;
	private static DBOpenHelper helper;
	private static SQLiteDatabase db;

	public DBEatSleepHelper(Context context) {
		// Only the first Context passed in builds the shared helper; later instances reuse it.
		if (helper == null) {
			helper = new DBOpenHelper(context);
		}
	}

	public EatSleepLocalEntity getEatSleepByCondition(String usercode,
			String type, String date) {
		EatSleepLocalEntity localEntity = null;
		// Getting the database here creates the file and its table on the very first call, through
		// DBOpenHelper.onCreate.
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from eat_sleep_local_infos"
				+ " where usercode=? and type=? and date=?", new String[] {
				usercode, type, date });
		// A new entity is built for each matching row and replaces the previous one, so with
		// duplicates the last row the cursor returns wins; with no match the method returns null.
		while (cursor.moveToNext()) {
			localEntity = new EatSleepLocalEntity();
			localEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
			localEntity.setDate(cursor.getString(cursor.getColumnIndex("date")));
			localEntity.setType(cursor.getString(cursor.getColumnIndex("type")));
			localEntity.setUsercode(cursor.getString(cursor
					.getColumnIndex("usercode")));
			localEntity.setWanshang(cursor.getString(cursor
					.getColumnIndex("wanshang")));
			localEntity.setZaoshang(cursor.getString(cursor
					.getColumnIndex("zaoshang")));
			localEntity.setZhongwu(cursor.getString(cursor
					.getColumnIndex("zhongwu")));
		}
		cursor.close();
		db.close();
		return localEntity;
	}

	public List<EatSleepLocalEntity> getEatSleepLocals() {
		db = helper.getWritableDatabase();
		// Returns every row of every user, in the order the query yields them; an empty table
		// gives an empty list, not null.
		List<EatSleepLocalEntity> list = new ArrayList<>();
		Cursor cursor = db.rawQuery("select * from eat_sleep_local_infos",
				null);
		while (cursor.moveToNext()) {
			EatSleepLocalEntity localEntity = new EatSleepLocalEntity();
			localEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
			localEntity.setDate(cursor.getString(cursor.getColumnIndex("date")));
			localEntity.setType(cursor.getString(cursor.getColumnIndex("type")));
			localEntity.setUsercode(cursor.getString(cursor
					.getColumnIndex("usercode")));
			localEntity.setWanshang(cursor.getString(cursor
					.getColumnIndex("wanshang")));
			localEntity.setZaoshang(cursor.getString(cursor
					.getColumnIndex("zaoshang")));
			localEntity.setZhongwu(cursor.getString(cursor
					.getColumnIndex("zhongwu")));
			list.add(localEntity);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 插入吃睡记录
	 * 
	 * @param usercode
	 * @param type
	 * @param date
	 * @param zaoshang
	 * @param zhongwu
	 * @param wanshang
	 */
	public void insert(String usercode, String type, String date,
			String zaoshang, String zhongwu, String wanshang) {
		db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("usercode", usercode);
		cv.put("type", type);
		cv.put("date", date);
		cv.put("zaoshang", zaoshang);
		cv.put("zhongwu", zhongwu);
		cv.put("wanshang", wanshang);
		// The table has no unique key, so a repeat call adds a second matching row that isExists
		// and the getters would also see.
		db.insert("eat_sleep_local_infos", null, cv);
		db.close();
	}
	/**
	 * 判断是否有吃睡记录
	 * 
	 * @param usercode
	 * @param type
	 * @param date
	 */
	public boolean isExists(String usercode,String type, String date) {
		db = helper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select * from eat_sleep_local_infos where usercode=? and type=? and date=?",
						new String[] { usercode,type,date });
		// Counts every match just to test for at least one: 0 rows gives false, 1 or 2 give true.
		int count = 0;
		while (cursor.moveToNext()) {
			count++;
		}
		cursor.close();
		db.close();
		return count > 0 ? true : false;
	}

	public void updateWanShang(String wanshang, String usercode, String type,
			String date) {
		db = helper.getWritableDatabase();
		// If no row matches the three keys, the update changes nothing and reports no error, so
		// the row must be inserted first; with duplicates every matching row gets the new value.
		db.execSQL(
				"update eat_sleep_local_infos set wanshang=? where usercode=? and type=? and date=?",
				new Object[] { wanshang, usercode, type, date });
		db.close();
	}

	public void updateZaoShang(String zaoshang, String usercode, String type,
			String date) {
		db = helper.getWritableDatabase();
		db.execSQL(
				"update eat_sleep_local_infos set zaoshang=? where usercode=? and type=? and date=?",
				new Object[] { zaoshang, usercode, type, date });
		db.close();
	}

	public void updateZhongWu(String zhongwu, String usercode, String type,
			String date) {
		db = helper.getWritableDatabase();
		db.execSQL(
				"update eat_sleep_local_infos set zhongwu=? where usercode=? and type=? and date=?",
				new Object[] { zhongwu, usercode, type, date });
		db.close();
	}


	public static class DBOpenHelper extends SQLiteOpenHelper {

		public DBOpenHelper(Context context) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table eat_sleep_local_infos(id Integer primary key,usercode varchar(36),type varchar(36),date varchar(36),zaoshang varchar(36),zhongwu varchar(36),wanshang varchar(36))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}
