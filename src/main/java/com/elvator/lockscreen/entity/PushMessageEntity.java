package com.elvator.lockscreen.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvator.common.Speaker;
import com.elvator.lockscreen.DbHelper;
import com.elvator.lockscreen.kc.R;

/**
 * Unread push messages kept in msg_info (msgState 0 = unread); recounted when MSG_NEW_PUSH is
 * announced. A click reads them out and marks them read.
 */
public class PushMessageEntity extends Entity {
	private final DbHelper helper = new DbHelper(context);

	private int unRead = 0;

	Runnable task = new Runnable() {
		@Override
		public void run() {
			unRead = countUnread();
			displayText = context.getString(R.string.unread_push_messages) + unRead;
			refreshLockScreen(displayText);
		}
	};

	Runnable readTask = new Runnable() {
		@Override
		public void run() {
			StringBuilder b = new StringBuilder();
			Cursor c = null;
			try {
				SQLiteDatabase db = helper.getWritableDatabase();
				c = db.rawQuery("select msgStr from msg_info where msgState = ? order by msgTime", new String[] { "0" });
				while (c.moveToNext()) {
					b.append(c.getString(0)).append("。");
				}
				ContentValues values = new ContentValues();
				values.put("msgState", 1);
				db.update("msg_info", values, "msgState = ?", new String[] { "0" });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
			if (b.length() > 0) {
				Speaker.getInstance().speak(b.toString());
			}
			task.run();
		}
	};

	public PushMessageEntity() {
		displayText = context.getString(R.string.listpush);
	}

	private int countUnread() {
		Cursor c = null;
		try {
			c = helper.getReadableDatabase().rawQuery("select count(*) from msg_info where msgState = ?", new String[] { "0" });
			return c.moveToFirst() ? c.getInt(0) : 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	@Override
	public void OnItemClicked(Context context) {
		htHandler.post(readTask);
	}

	@Override
	public void dispose() {
		helper.close();
		super.dispose();
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.ic_push;
	}

	@Override
	public boolean isVisiable() {
		return super.isVisiable() && unRead > 0;
	}

	@Override
	public void notifyKeyChanged(String key) {
		if (MSG_NEW_PUSH.equals(key)) {
			htHandler.post(task);
		}
	}

	@Override
	public void start() {
		htHandler.post(task);
	}
}
