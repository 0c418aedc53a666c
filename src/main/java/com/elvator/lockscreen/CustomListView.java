/*
 * A gesture list view that sends the four arrow keys to a LockScreenView and passes every other
 * key to its base class. It also refreshes its items while the shared
 * ListTouchFormActivity.savedMode is briefly set to listMode.
 */
package com.elvator.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.view.CommonGestureListView;

public class CustomListView extends CommonGestureListView {
	private LockScreenView keyHandler;
	
	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setKeyHandler(LockScreenView keyHandler) {
		this.keyHandler = keyHandler;
	}
	
	@Override
	public void refreshItems() {
		int oldMode = ListTouchFormActivity.savedMode;
		// The previous mode is restored after the refresh, so other users of the static field see
		// its old value.
		ListTouchFormActivity.savedMode = ListTouchFormActivity.listMode;
		super.refreshItems();
		ListTouchFormActivity.savedMode = oldMode;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// DPAD_UP through DPAD_RIGHT are consecutive codes, so this range covers exactly up, down,
		// left and right. setKeyHandler must have been called before such a key arrives.
		if (keyCode < KeyEvent.KEYCODE_DPAD_UP || keyCode > KeyEvent.KEYCODE_DPAD_RIGHT) {
			return super.onKeyDown(keyCode, event);
		}
	
		return keyHandler.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode < KeyEvent.KEYCODE_DPAD_UP || keyCode > KeyEvent.KEYCODE_DPAD_RIGHT) {
			return super.onKeyUp(keyCode, event);
		}
	
		return keyHandler.onKeyUp(keyCode, event);
	}
}
