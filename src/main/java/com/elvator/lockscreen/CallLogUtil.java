package com.elvator.lockscreen;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

public class CallLogUtil {
	/**
	 * Missed calls not yet seen (NEW = 1); 0 when the call log cannot be read.
	 */
	public static int getMissedCallCount(Context context) {
		Cursor cursor = null;
		try {
			// Only _ID is fetched, since just the row count is used.
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls._ID },
					CallLog.Calls.TYPE + " = ? and " + CallLog.Calls.NEW + " = ?",
					new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" }, null);
			return cursor != null ? cursor.getCount() : 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
