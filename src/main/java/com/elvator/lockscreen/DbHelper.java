/*
 * Opens the database "db_dmmsg" at schema version 4 and builds it: a msg_info table, an applist
 * table, a priority column on applist and three seeded applist rows. A new database and an upgrade
 * from version 3 both run through onUpgrade along the same path.
 */
package com.elvator.lockscreen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvator.lockscreen.kc.R;

public class DbHelper extends SQLiteOpenHelper {
	public DbHelper(Context context) {
		super(context, "db_dmmsg", null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A new database is treated as an upgrade from version 3, so table creation and seeding
		// share one code path.
		onUpgrade(db, 3, 4);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only oldVersion 3 or 4 matches a case; any other old version leaves the schema
		// unchanged.
		switch (oldVersion) {
		case 3:
			// "if not exists" lets this step run on a version-3 database that already has these
			// tables.
			db.execSQL("create table if not exists msg_info (msgId integer primary key autoincrement, msgStr text not null, msgTime long, msgState integer);");
			db.execSQL("create table if not exists applist (appId integer primary key autoincrement, packageName text not null, packageClass text not null,appName text not null);");
			// fall through
		case 4:
			// The column has no declared type; rows already present get 0, which ranks them below
			// the seeded rows with priority 1.
			db.execSQL("alter table applist add column priority default 0");
			
			// The display names come from the application instance, which must already exist when
			// the database is first opened.
			LockScreenApplication lockApp = LockScreenApplication.getInstance();
			AppListDao.insertApp(db, "com.elvator.book.kc", "com.elvator.book.BookList", lockApp.getString(R.string.point_out_reading), 1);
			AppListDao.insertApp(db, "com.elvator.browser.kc", "com.elvator.browser.BrowserActivity", lockApp.getString(R.string.point_browser), 1);
			AppListDao.insertApp(db, "com.elvator.phoneapp.kc", "com.elvator.settings.SystemSettingActivity", lockApp.getString(R.string.thumbnail_settings), 1);
			break;
		}
	}
}
