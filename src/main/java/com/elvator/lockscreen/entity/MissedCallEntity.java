/*
 * Missed-call item that owns its own HandlerThread. A phone-state listener recounts missed calls
 * each time the call state becomes idle, and start triggers the same recount. Each count updates
 * the display text, the hidden activity's shared counter and the item's visibility, then requests
 * an overlay refresh. A tap opens the call history and falls back to the dialer.
 */
package com.elvator.lockscreen.entity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.elvator.common.Speaker;
import com.elvator.lockscreen.CallLogUtil;
import com.elvator.lockscreen.LockScreenHiddenActivity;
import com.elvator.lockscreen.kc.R;

/**
 * 主项： 未接电话
 */
public class MissedCallEntity extends Entity {
	static final int UNREAD_MSG_MODE = 2;

	/**
	 * Named after its class, so printThread counts it among the Entity threads.
	 */
	private HandlerThread telHT = new HandlerThread(MissedCallEntity.class.getSimpleName());
	private Handler telHandler;

	TelephonyManager telMgr;

	/**
	 * Zero until the first recount runs, so the item starts hidden.
	 */
	private int unRead = 0;

	/**
	 * 通话状态监听，空闲时刷新未接电话数
	 */
	PhoneStateListener listener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_IDLE) {
				// Removing first leaves at most one pending recount when state changes arrive
				// quickly.
				telHandler.removeCallbacks(task);
				telHandler.post(task);
			}
		}
	};

	Runnable task = new Runnable() {

		@Override
		public void run() {
			unRead = CallLogUtil.getMissedCallCount(context);
			displayText = context.getString(R.string.missed_calls) + unRead;
			// The refresh is posted to the handler of the entity's constructing thread, and it is
			// requested only after displayText and unRead are set.
			refreshLockScreen(context.getString(R.string.missed_calls_1));

			LockScreenHiddenActivity.missedCallCount = unRead;
		}

	};

	/**
	 * 启动后台线程，并监听通话状态
	 */
	public MissedCallEntity() {

		telHT.start();
		// getLooper waits for the thread started just above, so telHandler exists before listen
		// registers the listener, which can report the current state straight away.
		telHandler = new Handler(telHT.getLooper());

		telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		telMgr.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * 打开通话记录，失败时打开拨号界面
	 */
	@Override
	public void OnItemClicked(Context context) {

		Speaker.getInstance().setInterrupted(true);
		
		try{
			ComponentName componentName = new ComponentName(
                    "com.elvator.phonepackage.kc", "com.elvator.phonepackage.CallHistory");
	        Intent intent = new Intent();
			intent.putExtra("InvokeType", UNREAD_MSG_MODE);
	        intent.setComponent(componentName);
			startActivityFromEntry(intent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Reached only if building or launching the history intent throws; the dialer attempt
			// has its own catch, so the click does not pass an exception on.
			try{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			startActivityFromEntry(intent);
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void dispose() {
		// Unregisters the listener before the looper quits, so state changes stop posting
		// recounts.
		telMgr.listen(listener, PhoneStateListener.LISTEN_NONE);

		telHandler.getLooper().quit();
		telHT.quit();
		super.dispose();
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.ic_missingcalls;
	}

	/**
	 * 有未接电话时才显示
	 */
	@Override
	public boolean isVisiable() {
		// Requires both the preference switch and at least one missed call.
		return super.isVisiable() && unRead > 0;
	}

	@Override
	public void start() {
		telHandler.removeCallbacks(task);
		telHandler.post(task);
	}
}
