/*
 * Keeps install records for advertised packages in the installsofts SQLite table and answers
 * queries about them. Writes go through execSql, which wraps one statement in a transaction and
 * then closes the database. Reads go through rawQuery, which leaves the database open in the
 * shared database field until cursorToEntity or a check method closes it. Dates are stored as
 * yyyy-MM-dd strings from daysAgoDate, so the SQL comparisons order them correctly as text. New
 * records start with type 0, and updateEntity moves them to type 1.
 */
package com.selrafen;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AdManager {
	SqliteHelper dbHelper = null;
	String logTag = "CpaBusiness";
	/**
	 * Shared by execSql, rawQuery and closeDatabase; after rawQuery it stays open until whoever
	 * reads the cursor calls closeDatabase.
	 */
	SQLiteDatabase database = null;

	private AdManager() {
	}

	public AdManager(Context context) {
		dbHelper = new SqliteHelper(context);
	}

	/**
	 * Reflectively sets a field of the object.
	 * 
	 * @param obj
	 *            the target object
	 * @param fName
	 *            the fields name
	 * @param fValue
	 *            the fields new value
	 */
	public static void setFieldValue(Object obj, String fName, Object fValue) {
		// Searches the class and then its superclasses, throwing IllegalArgumentException when no
		// class declares the field. Non-public fields, and fields of non-public classes, are made
		// accessible first; an IllegalAccessException is only logged.
		Field f = findField(obj.getClass(), fName);
		if (f == null) {
			throw new IllegalArgumentException(
					"Could not find field [" + fName + "] on target [" + obj
							+ "]");
		}
		if (!Modifier.isPublic(f.getModifiers())
				|| !Modifier.isPublic(f.getDeclaringClass().getModifiers())) {
			f.setAccessible(true);
		}
		try {
			f.set(obj, fValue);
		} catch (IllegalAccessException ex) {
			Log.e("zbkc", "", ex);
		}
	}

	/**
	 * 保存一条安装记录，记录已存在时只更新时间
	 * 
	 * @param cpa
	 */
	public void saveRecord(AdBody cpa, AdHead head) {
		AdUtils.logWarn(logTag, "insert(abody _body, ahead _ahead)");
		// Records without a package name are skipped, since every query keys on pkgname.
		if (cpa.pkgName == null || "".equals(cpa.pkgName)) {
			return;
		}
		int adid = head.getAdId();
		String downloadUri = cpa.actData;
		String pkName = cpa.pkgName;
		
		// A record counts as existing only if it is dated within the last three days. In that case
		// only its time moves to today; otherwise a new row is inserted with type 0.
		if (checkCordExistByAdid(pkName, adid + "", downloadUri)) {
			updateCord(new Object[] { daysAgoDate(0), pkName, adid, downloadUri });
		} else {
			addCord(new Object[] { cpa.pkgUri, pkName, daysAgoDate(0), adid, 0,downloadUri });
		}
		return;
	}

	private static Field findField(Class<?> clazz, String name) {
		Class<?> searchType = clazz;
		// The search stops before Object, so fields declared on Object itself are never found;
		// each miss moves one level up the hierarchy.
		while (!Object.class.equals(searchType)) {
			Field field = null;
			try {
				field = searchType.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
				searchType = searchType.getSuperclass();
				continue;
			}
			return field;
		}
		return null;
	}

	public void updateEntity(AllInstallSoftsEntity entity) {
		AdUtils.logWarn(logTag, "update(AllInstallSoftsEntity entity)");
		// Sets the matching record to type 1; the argument order follows the placeholders in
		// updateType.
		updateType(new Object[] { 1, entity.pkgName, entity.adid,entity.downloadUri});
	}

	/**
	 * return null or AllInstallSoftsEntity
	 * 
	 * @param pkgname
	 */
	public AllInstallSoftsEntity queryByPkg(String pkgname) {
		Cursor cursor = rawQuery("select * from installsofts where pkgname = ?",
				new String[] { pkgname });
		return cursorToEntity(cursor);
	}

	public AllInstallSoftsEntity queryByPkgAdidType(String pkgname, String adid, String type) {
		Cursor cursor = rawQuery("select * from installsofts where pkgname = ? and adid = ? and type = ?",
				new String[] { pkgname, adid, type });
		return cursorToEntity(cursor);
	}

	AllInstallSoftsEntity cursorToEntity(Cursor cursor) {
		AllInstallSoftsEntity entity = null;
		if (cursor != null) {
			// When rows match, the last one is read, not the first. The cursor and the database
			// are closed whenever the cursor is non-null, and null is returned when the query
			// failed or found nothing.
			if (cursor.moveToNext()) {
				cursor.moveToLast();
				entity = new AllInstallSoftsEntity();
				entity.pkgUri = cursor.getString(cursor.getColumnIndex("pkguri"));
				entity.pkgName = cursor.getString(cursor.getColumnIndex("pkgname"));
				entity.adid = cursor.getInt(cursor.getColumnIndex("adid"));
				entity.downloadUri = cursor.getString(cursor.getColumnIndex("downloaduri"));
			}
			cursor.close();
			closeDatabase();
		}
		return entity;
	}

	/**
	 * DELETE THE INSTALLSOFT OF TYPE 1 WHICH MATCHES PKGNAME, ADID AND DOWNLOADURI
	 * 
	 * @param packageName
	 */
	public void deleteInstallsoft(String packageName, String adid, String downloadUri) {
		AdUtils.logWarn(logTag, "deleteInstallsoft(String packageName, String adid ,String downloaduri)");
		// Only rows already set to type 1 are removed.
		execSql("delete from installsofts where pkgname=? and adid = ? and type = ? and downloaduri =?", new Object[]{packageName,adid,1,downloadUri});
	}

	/**
	 * 从数据库拿一条type为1的软件
	 * 
	 * @return AllInstallSoftsEntity
	 */
	public AllInstallSoftsEntity getNotRequestServerSoft() {
		AdUtils.logWarn(logTag, "getNotRequestServerSoft");
		// Picks the type 1 row with the lowest _id whose date is strictly after three days ago, so
		// a row dated exactly three days ago is excluded here, although checkCordExist still
		// counts it.
		Cursor cursor = rawQuery("select * from installsofts where time >? and "
						+ "type=? order by _id limit 0,1", new String[] {daysAgoDate(3), "1" });
		return cursorToEntity(cursor);
	}

	/**
	 * delete the installsofts which days are long ago
	 * 
	 * @param day
	 */
	public void clearBefore(int day) {
		AdUtils.logWarn(logTag, "clear(int day)");
		// Date strings compare as text; with day 0, every row dated before today is removed.
		execSql("delete from installsofts where time <?", new Object[] {daysAgoDate(day)});
	}

	/**
	 * 如果传入参数为0，则返回今日日期，否则返回“天数”前的某一天，格式"yyyy-mm-dd".
	 * 
	 * @param days
	 */
	public static String daysAgoDate(int days) {
		Calendar c = Calendar.getInstance();
		// Calendar rolls months and years when subtracting, and the zero-padded format makes text
		// order match date order.
		c.add(Calendar.DATE, -days);
		Date d1 = c.getTime();
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		String s1 = sdf1.format(d1);
		return s1;
	}

	/**
	 * 存入一条记录到installsofts表
	 * 
	 * @param params
	 */
	void addCord(Object[] params) {
		AdUtils.logWarn(logTag, "addCord(Object[] params)");
		// params must follow the column order: pkguri, pkgname, time, adid, type, downloaduri.
		execSql("insert into installsofts(pkguri,pkgname,time,adid,type ,downloaduri) values(?,?,?,?,?,?)",params);
	}

	void updateCord(Object[] params) {
		AdUtils.logWarn(logTag, "updateCord(Object[] params)");
		// params order is new time, pkgname, adid, downloaduri; unlike the existence check, no
		// date filter applies here.
		execSql("update installsofts set time=? where pkgname =? and adid = ? and downloaduri = ?", params);
	}

	/**
	 * 更新installsofts表中记录的type
	 */
	void updateType(Object[] params) {
		AdUtils.logWarn(logTag, "updateType(Object[] params)");
		execSql("update installsofts set type=? where pkgname= ? and adid = ? and downloaduri = ?", params);
	}

	/**
	 * 在installsofts表中检查pkname是否存在
	 * 
	 * @param pkname
	 */
	public boolean checkCordExist(String pkname) {
		AdUtils.logWarn(logTag, "checkCordExist(String pkname)");
		boolean result = false;
		// count(1) always yields one row; a record counts only if it is dated today or within the
		// last three days.
		Cursor cursor = rawQuery("select count(1) from installsofts where time >=? and pkgname = ?",
						new String[] { daysAgoDate(3),pkname });
		if (cursor != null) {
			if (cursor.moveToNext()) {
				cursor.moveToFirst();
				result = cursor.getInt(0) > 0;
			}
			cursor.close();
			closeDatabase();
		}
		return result;
	}
	
	/**
	 * 在installsofts表中检查pkname、adid和downloaduri对应的记录是否存在
	 * 
	 * @param pkname
	 */
	public boolean checkCordExistByAdid(String pkname,String adid,String downloaduri) {
		AdUtils.logWarn(logTag, "checkCordExist(String pkname, String adid ,String path)");
		boolean result = false;
		Cursor cursor = rawQuery("select count(1) from installsofts where time >=? and pkgname = ? and adid = ? and downloaduri = ?",
				new String[] { daysAgoDate(3), pkname, adid, downloaduri });
		if (cursor != null) {
			if (cursor.moveToNext()) {
				cursor.moveToFirst();
				result = cursor.getInt(0) > 0;
			}
			cursor.close();
			closeDatabase();
		}
		return result;
	}


	void execSql(String sql, Object[] params) {
		try {
			// The database is opened for each statement and closed in finally, so each call
			// commits or rolls back on its own. A failure is printed and not rethrown, so callers
			// cannot tell it happened.
			database = dbHelper.getWritableDatabase();
			if (database != null) {
				database.beginTransaction();
				database.execSQL(sql, params);
				AdUtils.logTrace(logTag, "doDb" + "sql: " + sql + "./n"+ "params[0] :" + params[0]);
				database.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
			database = null;
		}
	}

	void closeDatabase() {
		if (null != database) {
			try {
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database = null;
			}
		}
	}

	Cursor rawQuery(String sql, String[] params) {
		AdUtils.logWarn(logTag, "doDBByStrParams(String sql, String params[]) : sql :" + sql);
		Cursor cursor = null;
		try {
			// The database stays open so the returned cursor can still be read, and the caller
			// must close the cursor and call closeDatabase. On failure, null is returned and the
			// database is closed.
			database = dbHelper.getWritableDatabase();
			if (database != null) {
				cursor = database.rawQuery(sql, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeDatabase();
		}
		return cursor;
	}
}
