/*
 * Opens or creates adsdk.db at schema version 1; onCreate runs only when the file does not yet
 * exist, and a higher version would call onUpgrade, which changes nothing.
 */
package com.selrafen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 安装记录数据库：installsofts表，time为"yyyy-MM-dd"
 */
final class SqliteHelper extends SQLiteOpenHelper {

	SqliteHelper(Context context) {
		super(context, "adsdk.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table installsofts(_id integer primary key autoincrement, pkguri text, pkgname text,"
				+ " time text, adid integer, type integer, downloaduri text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
