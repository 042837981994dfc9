/*
 * Keeps two local lists in one SQLite file: images stored by their image id and image string, and
 * videos stored with id, tag, video, viewvideo, img and nickname strings. Each list has matching
 * insert, delete-by-id, existence check and read-all methods that rebuild PicassoImageBean and
 * VideowpBean objects from the rows. The helper and database handle are static and shared by every
 * instance; each method opens the writable database and closes it before returning.
 */
package com.galtenex.jianzhizhuanqian.util.local;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galtenex.jianzhizhuanqian.util.entity.PicassoImageBean;
import com.galtenex.jianzhizhuanqian.util.entity.VideowpBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DBHelper {

	private static final String name = "bizhi_local.db";
	private static final int version = 1;
	private static DBOpenHelper helper;
	private static SQLiteDatabase db;

	public DBHelper(Context context) {
		// Built once per process from the first Context; later constructors reuse it.
		if (helper == null) {
			helper = new DBOpenHelper(context);
		}
	}


	public void deleteImage(String id) {
		db = helper.getWritableDatabase();
		// Removes every row with this imageId, and nothing when none matches; the id compared here
		// is imageId, not the row's integer id.
		db.delete("image_local_infos", "imageId=?", new String[] { id });
		db.close();
	}


	public void deleteVideos(String id) {
		db = helper.getWritableDatabase();
		db.delete("video_local_infos", "videoId=?", new String[] { id });
		db.close();
	}

	/**
	 * 获取所有壁纸图片，信息
	 */
	public List<PicassoImageBean> getImages() {
		db = helper.getWritableDatabase();
		List<PicassoImageBean> images = new ArrayList<>();
		// Only imageId and image are copied into the bean; the table's own integer id column is
		// not read.
		Cursor cursor = db.rawQuery("select * from image_local_infos ", null);
		while (cursor.moveToNext()) {
			PicassoImageBean bean = new PicassoImageBean();
			bean.setId(cursor.getString(cursor.getColumnIndex("imageId")));
			bean.setImg(cursor.getString(cursor.getColumnIndex("image")));
			images.add(bean);
		}
		cursor.close();
		db.close();
		return images;
	}

	/**
	 * 获取所有壁纸视频，信息
	 */
	public List<VideowpBean> getVideos() {
		db = helper.getWritableDatabase();
		List<VideowpBean> videowps = new ArrayList<>();
		Cursor cursor = db.rawQuery("select * from video_local_infos ", null);
		while (cursor.moveToNext()) {
			VideowpBean bean = new VideowpBean();
			bean.setId(cursor.getString(cursor.getColumnIndex("videoId")));
			bean.setVideo(cursor.getString(cursor.getColumnIndex("video")));
			bean.setTag(cursor.getString(cursor.getColumnIndex("tag")));
			// Column names read here must match the ones created in onCreate exactly.
			bean.setViewVideo(cursor.getString(cursor
					.getColumnIndex("viewvideo")));
			bean.setImg(cursor.getString(cursor.getColumnIndex("img")));
			bean.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
			videowps.add(bean);
		}
		cursor.close();
		db.close();
		return videowps;
	}

	public void insertImage(String id, String img) {
		db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("imageId", id);
		cv.put("image", img);
		// The table has no unique key on imageId, so inserting an id twice stores two rows and
		// getImages returns both; isExistsImage reports whether the id is already there.
		db.insert("image_local_infos", null, cv);
		db.close();
	}

	public void insertVideo(String id, String tag, String video,
			String viewvideo, String img, String nickname) {
		db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("videoId", id);
		cv.put("tag", tag);
		cv.put("video", video);
		cv.put("viewvideo", viewvideo);
		cv.put("img", img);
		cv.put("nickname", nickname);
		db.insert("video_local_infos", null, cv);
		db.close();
	}

	public boolean isExistsImage(String id) {
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from image_local_infos where imageId=?",
				new String[] { id });
		// Any count from 1 up means the id is stored; 0 means it is not.
		int count = 0;
		while (cursor.moveToNext()) {
			count++;
		}
		cursor.close();
		db.close();
		return count > 0 ? true : false;
	}

	public boolean isExistsVideo(String id) {
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from video_local_infos where videoId=?",
				new String[] { id });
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
			// INTEGER PRIMARY KEY makes id an alias of the SQLite rowid, filled in automatically
			// on each insert since no insert here sets it.
			db.execSQL("create table video_local_infos(id Integer primary key,videoId varchar(36),tag varchar(100),video varchar(256),viewvideo varchar(256),img varchar(256),nickname varchar(100))");
			db.execSQL("create table image_local_infos(id Integer primary key,imageId varchar(36),image varchar(256))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}
