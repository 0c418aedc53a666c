/*
 * Keeps a stack of list pages, each pushed as a FormPage around a PageHandler, and routes back
 * presses, the menu key, right swipes and activity results to them. Leaving a page through any
 * popForm overload first resets its multi-select state. On create it binds a remote speech service
 * unless speech is off. The connection stores that service in a static field shared by all
 * instances, hands it to the Speaker singleton and then calls onServiceReady for subclasses.
 */
package com.elvator.support.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;

import app.base.ipc.RemoteService;
import app.util.IdRes;
import app.util.SpeechUtil;
import app.util.StringRes;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog;

import com.elvator.common.LicenseManager;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SelectableItem;
import com.elvator.common.Speaker;
import com.elvator.common.SystemUtils;
import com.elvator.common.gesture.GestureManager;
import com.elvator.common.gesture.GestureRecognizer;
import com.elvator.common.view.GestureBinder;

import java.util.List;

public class CommonListActivity extends ListTouchFormActivity {

	@Override
	public void popForm(ListTouchFormActivity f) {
		popForm(f, 1);
    }

	@Override
	public void popForm(ListTouchFormActivity f, final int count) {
		popForm(f, count, true);
	}
	
    /**
     * Every popForm overload ends here. The top page is read before super pops it, so the page
     * being left is the one that gets cleared.
     */
    @Override
	public void popForm(ListTouchFormActivity f, int count, boolean animate) {
		// 离开当前页面时清除多选状态
		PageHandler current = getCurrentPage();
		if (current instanceof MultiSelectPage) {
			((MultiSelectPage) current).clearSelection();
		}
		super.popForm(f, count, animate);
	}

	public void pushPage(PageHandler handler) {
		FormPage form = new FormPage(handler);
		super.pushForm(this, form);
	}

	/**
	 * At the first level there is no page beneath to return to, so the activity finishes instead.
	 */
	public void exitPage(boolean anim) {
		if (formLevel == 1) {
			finish();
		} else {
			popForm(this, 1, anim);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to every stacked page, not just the top one, so a lower page that
		// started the request still receives it.
		for (Form form : formList) {
			if (form instanceof FormPage) {
				((FormPage) form).handleResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Order matters. A page with its own back action, or the first level, takes the default
		// behaviour. An editable page asks for confirmation, using its subtitle or a stock
		// not-saved message, and pops only on confirm. Any other page pops directly.
		FormPage current = getTopForm();
		if (formLevel > 0 && current != null && current.hasBackAction()) {
			super.onBackPressed();
		} else if (formLevel == 1) {
			super.onBackPressed();
		} else if (current != null && current.isEditable()) {
			String title = current.getSubtitle();
			if (title == null) {
				title = getString(StringRes.you_have_not_saved);
			}
			ConfirmDialog dialog = new ConfirmDialog(context, title);
			dialog.setTitle(current.getPage().getTitle());
			dialog.setConfirmListener(new BaseDialog.ConfirmCallback() {
				@Override
				public void onResult(boolean value) {
					if (value) {
						popForm(CommonListActivity.this);
					}
				}
			});
			dialog.show();
		} else {
			popForm(this);
		}
	}
	
	/**
	 * This is static, so all instances share it. It is null until a connection is made, and null
	 * again after a disconnect.
	 */
	public static RemoteService remoteService = null;

	protected ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			remoteService = RemoteService.Stub.asInterface(binder);
			Speaker.getInstance().attachRemote(remoteService, CommonListActivity.this, serviceConnection);
			onServiceReady();
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			remoteService = null;
			Speaker.getInstance().attachRemote(remoteService, CommonListActivity.this, serviceConnection);
		}
	};
	
	public void onServiceReady() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 记录 com.elvator.phoneapp.kc 是否未安装
		if (!LicenseManager.isActivated()) {
			boolean kcExist = true;
			PackageManager packageManager = getPackageManager();
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo("com.elvator.phoneapp.kc",PackageManager.GET_META_DATA);
				packageInfo.packageName = packageInfo.packageName;
			} catch (PackageManager.NameNotFoundException e) {
				kcExist = false;
			}
			LicenseManager instance = LicenseManager.getInstance();
			instance.setKcMissing(!kcExist);
		}
		super.onCreate(savedInstanceState);
		SystemUtils.initScreen(this);
		SystemUtils.initContext(this);
		Speaker.getInstance().attach(this);
		// The service is bound only when speech is enabled. onDestroy repeats the same test, so it
		// unbinds only what was bound.
		if (!SpeechUtil.checkTtsDisabled()) {
			Speaker.bindRemoteService(this, serviceConnection);
		} else {
			serviceBinder = null;
		}

		if (listView != null) {
			// A right swipe replays the top page's onShow hook.
			listView.setGestureListener(GestureRecognizer.SWIPE_RIGHT, new GestureManager.GestureListener() {
				@Override
				public void onGesture(MotionEvent event, GestureRecognizer.Gesture gestureEvent) {
					FormPage cur = getTopForm();
					if (cur != null) {
						cur.notifyShow();
					}
				}
			});
		}

		View view = findViewById(IdRes.imageView);
		if (view != null && listView != null) {
			GestureManager tracker = new GestureManager(this, view);
			GestureBinder binder = new GestureBinder(listView);
			binder.bind(tracker);
		}
	}

	@Override
	protected void onDestroy() {
		// Unbind failures are swallowed, so teardown still reaches super.onDestroy.
		try {
			if (!SpeechUtil.checkTtsDisabled()) {
				unbindService(serviceConnection);
			}
		} catch (Exception ignored) {
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On pages that enable long press, the menu key runs the page's onShow hook and returns
		// false without passing the key to the base class.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			FormPage cur = getTopForm();
			if (cur != null && cur.isLongPressEnabled()) {
				cur.notifyShow();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void back() {
		exitPage(true);
	}

	public PageHandler getCurrentPage() {
		FormPage form = getTopForm();
		return form != null ? form.getPage() : null;
	}

	public FormPage getTopForm() {
		// This is null when the stack is empty or the top form is not a FormPage, so callers must
		// check it.
		return (formLevel > 0 && formList.get(formLevel - 1) instanceof FormPage) ? (FormPage) formList.get(formLevel - 1) : null;
	}

	public BaseAdapter getItemAdapter() {
		return listAdapter;
	}

	public List<SelectableItem> getItems() {
		return listItems;
	}
}
