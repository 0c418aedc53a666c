/*
 * Tells short presses from long presses of hardware keys using one Handler. A key down posts a
 * long-press runnable for after longPressDelay, and an empty message whose what is the key code
 * for after the short-press delay. A key up cancels the long press and reports a short press only
 * while that message is still pending, that is, when the key was released before the short delay
 * ran out. Further downs of the same key, or with the same down time, are ignored until a key up.
 */
package device.hardware;

import android.os.Handler;
import android.view.KeyEvent;

public class KeyLongPressHandler {

	/**
	 * 短按键延时
	 */
	public static int defaultKeyDelay = 230;
	/**
	 * 中心键的短按延时
	 */
	public static int centerKeyDelay = 230;
	/**
	 * 长按时间
	 */
	public static int longPressDelay = 1000;
	
	protected KeyCallback callback;

	protected long lastDownTime;

	
	protected Object lock = new byte[0];
	protected Handler handler;
	protected Runnable longPressRunnable;
	protected int lastKeyCode = -1;

	public KeyLongPressHandler() {
		// Binds to the constructing thread's Looper, so the object must be created on a thread
		// that has one; the runnable and messages run there.
		handler = new Handler();
	}

	public void setCallback(KeyCallback callback) {
		this.callback = callback;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Key auto-repeat sends more downs with the same code, so only the first down starts
		// timing until onKeyUp resets lastKeyCode.
		if (lastKeyCode == keyCode || lastDownTime == event.getDownTime())
			return false;
		lastDownTime = event.getDownTime();
		final int currentKeyCode = keyCode;

		cancelLongPress();
		lastKeyCode = keyCode;

		if (callback != null) {
			longPressRunnable = new Runnable() {
				@Override
				public void run() {
					synchronized (lock) {
						if (longPressRunnable == this) {// 避免已被cancel的也被触发
							if (callback != null) {
								callback.onKeyLongPress(currentKeyCode, event);
							}

							longPressRunnable = null;
						}
					}
				}
			};
			handler.postDelayed(longPressRunnable, longPressDelay);
			
			int delay = keyCode == KeyEvent.KEYCODE_DPAD_CENTER ? centerKeyDelay : defaultKeyDelay;
			handler.sendEmptyMessageDelayed(keyCode, delay);
		}
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		cancelLongPress();
		lastKeyCode = -1;
		if (handler.hasMessages(keyCode)) {
			handler.removeMessages(keyCode);
			return callback.onKeyShortPress(keyCode);
		}
		return false;
	}

	private void cancelLongPress() {
		synchronized (lock) {
			if (longPressRunnable != null) {
				handler.removeCallbacks(longPressRunnable);
				longPressRunnable = null;
			}
		}
	}
	
	public static interface KeyCallback {
		/**
		 * 
		 * @param keyCode
		 * @return 是否已处理
		 */
		boolean onKeyShortPress(int keyCode);
		
		/**
		 * 
		 * @param keyCode
		 * @param event
		 * @return 是否已处理
		 */
		boolean onKeyLongPress(int keyCode, KeyEvent event);
	}
}
