/*
 * Keeps edited images in a small SQLite table keyed by image position, so an edited picture can be
 * read back later by its index. updateImageByIndex inserts or overwrites the blob for an index,
 * and getImageByIndex decodes it into a Bitmap, or returns null when nothing was stored.
 */
package com.melvevan.record.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图集优化时暂存编辑后图片的数据库：每个图片下标一行，存 PNG 字节。
 */
public class PackOptimizeDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "pack_optimize.db";
	private static final String TABLE = "pack_image";
	private static final String COLUMN_INDEX = "image_index";
	private static final String COLUMN_IMAGE = "image";

	/**
	 * A change in version makes SQLiteOpenHelper run onUpgrade, which drops every stored image.
	 */
	public PackOptimizeDB(Context context, int version) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because image_index is the primary key, an index can have only one row.
		db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_INDEX + " INTEGER PRIMARY KEY, "
				+ COLUMN_IMAGE + " BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * 保存下标为 index 的图片，已有则覆盖
	 * 
	 * @param index 图片下标
	 * @param image 图片字节
	 */
	public void updateImageByIndex(int index, byte[] image) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_INDEX, index);
		values.put(COLUMN_IMAGE, image);
		// CONFLICT_REPLACE turns a second save for the same index into an overwrite instead of a
		// constraint error.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * 取出下标为 index 的图片
	 * 
	 * @param index 图片下标
	 * @return 图片，没有保存过时为 null
	 */
	public Bitmap getImageByIndex(int index) {
		Bitmap bitmap = null;
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { COLUMN_IMAGE },
				COLUMN_INDEX + " = ?", new String[] { String.valueOf(index) }, null, null, null);
		try {
			// If no row exists for the index, bitmap stays null.
			if (cursor.moveToFirst()) {
				byte[] bytes = cursor.getBlob(0);
				// BitmapFactory.decodeByteArray returns null when the bytes are not a decodable
				// image.
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		} finally {
			// The cursor is closed in finally, so it is released even if decoding throws.
			cursor.close();
		}
		return bitmap;
	}
}
