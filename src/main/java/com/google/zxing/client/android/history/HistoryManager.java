/*
 * Keeps scans as rows of one SQLite table and reads them back as Result objects. Every method
 * opens its own helper and closes the database in a finally block, so no connection is held
 * between calls. Writing, listing and clearing share only the table layout defined here.
 */
package com.google.zxing.client.android.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.zxing.Result;

import java.util.ArrayList;

/**
 * The local history of scans, kept in an SQLite database. The History tab lists it and Settings
 * clears it.
 */
public final class HistoryManager {

	private static final String DB_NAME = "barcode_scanner_history.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "history";
	/**
	 * The order matters: getHistoryItems reads the cursor by index 0 to 4 in exactly this order.
	 */
	private static final String[] COLUMNS = { "text", "kind", "title", "timestamp", "image_url" };

	private HistoryManager() {
	}

	private static final class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			// Raising DB_VERSION makes SQLiteOpenHelper call onUpgrade on the next open.
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// An INTEGER PRIMARY KEY id is filled in by SQLite on insert; it breaks ties between
			// equal timestamps when listing.
			db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, text TEXT, kind INTEGER, "
					+ "title TEXT, timestamp INTEGER, image_url TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade keeps nothing: the table and every stored scan are dropped and recreated
			// empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	/**
	 * Stores one scan.
	 */
	public static void addHistoryItem(Context context, Result result) {
		ContentValues values = new ContentValues();
		values.put("text", result.getText());
		values.put("kind", result.getKind());
		values.put("title", result.getTitle());
		values.put("timestamp", result.getTimestamp());
		values.put("image_url", result.getImageUrl());
		SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
		try {
			db.insert(TABLE, null, values);
		} finally {
			db.close();
		}
	}

	/**
	 * Returns the stored scans, newest first.
	 * @param whereClause the query's selection, or null for all scans
	 */
	public static ArrayList<Result> getHistoryItems(Context context, String whereClause) {
		ArrayList<Result> items = new ArrayList<Result>();
		SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
		Cursor cursor = null;
		try {
			// whereClause goes in unchanged as the selection with no bound arguments. Ordering by
			// timestamp then id means two scans stored in the same millisecond list the later
			// insert first.
			cursor = db.query(TABLE, COLUMNS, whereClause, null, null, null, "timestamp DESC, id DESC");
			while (cursor.moveToNext()) {
				Result result = new Result();
				result.setText(cursor.getString(0));
				result.setKind(cursor.getInt(1));
				result.setTitle(cursor.getString(2));
				result.setTimeStamp(cursor.getLong(3));
				result.setImageUrl(cursor.getString(4));
				items.add(result);
			}
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return items;
	}

	/**
	 * Deletes every stored scan.
	 */
	public static void clearHistory(Context context) {
		SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
		try {
			// A null where clause deletes every row; the table itself stays.
			db.delete(TABLE, null, null);
		} finally {
			db.close();
		}
	}
}
