/*
 * Stores and reads the list of launchable apps in the "applist" table opened through DbHelper.
 * Each row pairs a package name and class name with a display name and a priority, and queryAll
 * returns rows highest priority first. Each method fetches the database itself, so calls need no
 * set order; the caller must close the cursor that queryAll returns.
 */
package com.elvator.lockscreen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AppListDao {
	private DbHelper helper;
	private SQLiteDatabase db;
	private Context context;

	public AppListDao(Context context) {
		this.context = context;
		helper = new DbHelper(this.context);
	}

	/**
	 * Static and given an open database so that DbHelper can seed rows while the database is still
	 * being created. Returns the new row id, or -1 if the insert fails.
	 */
	public static long insertApp(SQLiteDatabase db, String packageName, String className, String appName, int priority) {
		ContentValues values = new ContentValues();
		values.put("packageName", packageName);
		values.put("packageClass", className);
		values.put("appName", appName);
		values.put("priority", priority);
		return db.insert("applist", null, values);
	}
	
	/**
	 * Apps added here get priority 0, so queryAll lists them after the seeded rows, which have
	 * priority 1. Nothing stops the same package and class pair from being stored twice.
	 */
	public long addApp(String packageName, String className, String appName) {
		db = helper.getWritableDatabase();
		return insertApp(db, packageName, className, appName, 0);
	}

	public Cursor queryAll() {
		db = helper.getReadableDatabase();
		return db.rawQuery("select * from applist order by priority desc", null);
	}
	
	/**
	 * Any query failure counts as the pair being absent.
	 */
	public boolean exists(String packageName, String className) {
		db = helper.getReadableDatabase();
		Cursor c = null;
		
		int count;
		try {
			c = db.rawQuery("select * from applist where packageName = ? and packageClass = ?", new String[] { packageName, className });
			c.moveToLast();
			count = c.getCount();
		} catch (Exception e) {
			e.printStackTrace();
			count = 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return count > 0;
	}
	
	/**
	 * Deletes every row that matches the pair, including duplicates.
	 */
	public void remove(String packageName, String className) {
		db = helper.getWritableDatabase();
		db.delete("applist", "packageName = ? and packageClass = ?", new String[] { packageName, className });
	}

	public boolean isEmpty() {
		Cursor c = queryAll();
		int count = c.getCount();
		c.close();
		
		return count == 0;
	}
}
