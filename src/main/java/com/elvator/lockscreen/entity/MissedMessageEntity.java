package com.elvator.lockscreen.entity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Telephony;

import com.elvator.common.Speaker;
import com.elvator.lockscreen.kc.R;

/**
 * Main item: unread text messages.
 */
public class MissedMessageEntity extends Entity {
	private HandlerThread smsHT = new HandlerThread(MissedMessageEntity.class.getSimpleName());
	private Handler smsHandler;

	private int unRead = 0;

	ContentObserver observer;

	Runnable task = new Runnable() {

		@Override
		public void run() {
			unRead = getUnreadSmsCount();
			displayText = context.getString(R.string.unread_messages) + unRead;
			refreshLockScreen(displayText);
		}

	};

	/**
	 * Starts the counting thread and watches the SMS provider.
	 */
	public MissedMessageEntity() {
		smsHT.start();
		smsHandler = new Handler(smsHT.getLooper());

		observer = new ContentObserver(smsHandler) {
			@Override
			public void onChange(boolean selfChange) {
				smsHandler.removeCallbacks(task);
				smsHandler.post(task);
			}
		};
		context.getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, observer);
	}

	private int getUnreadSmsCount() {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
					new String[] { Telephony.Sms._ID }, Telephony.Sms.READ + " = ?",
					new String[] { "0" }, null);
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

	/**
	 * Opens the default messaging app.
	 */
	@Override
	public void OnItemClicked(Context context) {
		Speaker.getInstance().setInterrupted(true);

		try {
			startActivityFromEntry(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dispose() {
		context.getContentResolver().unregisterContentObserver(observer);

		smsHandler.getLooper().quit();
		smsHT.quit();
		super.dispose();
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.ic_sms;
	}

	/**
	 * Shown only while there are unread messages.
	 */
	@Override
	public boolean isVisiable() {
		return super.isVisiable() && unRead > 0;
	}

	@Override
	public void start() {
		smsHandler.removeCallbacks(task);
		smsHandler.post(task);
	}
}
