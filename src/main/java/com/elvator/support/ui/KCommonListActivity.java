/*
 * Adds hardware-key long presses to the list activity by feeding every key down and key up to a
 * long-press detector before normal handling. A long center press, or a long-press gesture on the
 * list, goes to handleLongPressEnter. A long delete press calls the editable page's delete hook.
 */
package com.elvator.support.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.elvator.common.gesture.GestureRecognizer;

import device.hardware.KeyLongPressHandler;

public class KCommonListActivity extends CommonListActivity {

	private KeyLongPressHandler keyListener = new KeyLongPressHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		keyListener.setCallback(new KeyLongPressHandler.KeyCallback() {
			@Override
			public boolean onKeyShortPress(int keyCode) {
				return false;
			}

			@Override
			public boolean onKeyLongPress(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					handleLongPressEnter();
					return true;
				}
				// This returns true even when the top page is not an editable page.
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					PageHandler current = getCurrentPage();
					if (current instanceof EditablePage) {
						((EditablePage) current).onDeleteLongPress();
					}
					return true;
				}
				return false;
			}
		});

		// Enter长按路由
		if (listView != null) {
			listView.setGestureListener(GestureRecognizer.LONG_PRESS, (event, gestureEvent) -> handleLongPressEnter());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		keyListener.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		keyListener.onKeyUp(keyCode, event);
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Editable pages get triggerEnter and multi-select pages get onLongPressCurrent. Any other
	 * page ignores the press.
	 */
	private void handleLongPressEnter() {
		PageHandler current = getCurrentPage();
		if (current instanceof EditablePage) {
			((EditablePage) current).triggerEnter();
		} else if (current instanceof MultiSelectPage) {
			((MultiSelectPage) current).onLongPressCurrent();
		}
	}
}
