package com.elvator.common;

import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.elvator.common.view.CommonGestureListView;
import com.elvator.common.view.CommonListAdapter;
import com.elvator.lockscreen.kc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of forms shown in one list screen. Pushing a form loads its items, binds its click
 * listener and speaks its prompt; popping returns to the form below, reloads it and speaks its
 * prompt again; going back from the first form leaves the screen.
 */
public class ListTouchFormActivity extends TouchFormActivity {

	/** The device mode (0 touch, else keypad) when a list screen was created. */
	public static int listMode = 0;
	/** The mode CommonGestureListView.refreshItems works in: the mode of the list last shown. */
	public static int savedMode = 0;

	/** Fills listItems for a form. */
	public interface FormLoader {
		void loadForm();
	}

	/**
	 * One page of the list: fixed items from string ids and/or a loader, the listener that
	 * activates an item, and a title and spoken prompt. reload is used instead of load when the
	 * form is shown again after the form above it was popped.
	 */
	public static class Form {
		final int[] strIds;
		final AdapterView.OnItemClickListener listener;
		final FormLoader load;
		final FormLoader reload;
		String title;
		String prompt;
		/**
		 * The row to restore when this form is shown again after a pop. It is set when another
		 * form is pushed over it.
		 */
		int position;

		public Form(int[] strIds, AdapterView.OnItemClickListener listener, FormLoader load, FormLoader reload) {
			this.strIds = strIds;
			this.listener = listener;
			this.load = load;
			this.reload = reload;
		}

		public void setTitleAndPrompt(String title, String prompt) {
			this.title = title;
			this.prompt = prompt;
		}
	}

	/**
	 * Always equals formList.size(), and 0 before the first push.
	 */
	public int formLevel = 0;
	public List<Form> formList = new ArrayList<Form>();
	public List<SelectableItem> listItems = new ArrayList<SelectableItem>();
	public BaseAdapter listAdapter;
	public CommonGestureListView listView;
	/** The speech service's binder while it is bound; null when speech goes through the local engine. */
	protected IBinder serviceBinder;
	/** The screen's title; the window shows it when set, otherwise the form's title. */
	protected String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list);
		listMode = DeviceConfig.getInstance().getMode();
		listView = (CommonGestureListView) findViewById(R.id.listview);
		// Keys come to the activity (and its subclasses' key handlers), which passes them on.
		listView.setFocusable(false);
		listAdapter = new CommonListAdapter(this, listItems);
		listView.setAdapter(listAdapter);
	}

	public void pushForm(ListTouchFormActivity f, Form form) {
		// Remembers the row of the form being covered, so popping back lands on the same row.
		if (formLevel > 0) {
			formList.get(formLevel - 1).position = listView.getCurrentPosition();
		}
		formList.add(form);
		formLevel = formList.size();
		// The first form makes no page sound; only deeper forms do.
		if (formLevel > 1) {
			EffectManager.playEffect(EffectManager.EffectType.EFFECT_TYPE_PAGE_SWITCH);
		}
		// A newly pushed form always starts at row 0 and uses load, never reload.
		showForm(form, form.load, 0);
	}

	public void popForm(ListTouchFormActivity f) {
		popForm(f, 1);
	}

	public void popForm(ListTouchFormActivity f, int count) {
		popForm(f, count, true);
	}

	/** Pops count forms; popping the first form leaves the screen. */
	public void popForm(ListTouchFormActivity f, int count, boolean animate) {
		// Reaching the first form or going past it finishes the screen and leaves the stack as it
		// is. For example, formLevel 2 with count 2 finishes.
		if (formLevel - count < 1) {
			finish();
			return;
		}
		for (int i = 0; i < count; i++) {
			formList.remove(formList.size() - 1);
		}
		formLevel = formList.size();
		if (animate) {
			EffectManager.playEffect(EffectManager.EffectType.EFFECT_TYPE_PAGE_SWITCH);
		}
		// At least one form remains here, because of the check above.
		Form form = formList.get(formLevel - 1);
		// reload is preferred when given, and the remembered row is restored.
		showForm(form, form.reload != null ? form.reload : form.load, form.position);
	}

	private void showForm(Form form, FormLoader loader, int position) {
		// Fixed string-id rows come first, and the loader appends its rows after them.
		listItems.clear();
		if (form.strIds != null) {
			for (int id : form.strIds) {
				listItems.add(new ListItem(id, getString(id)));
			}
		}
		if (loader != null) {
			loader.loadForm();
		}
		// The loader may have popped this form when it found nothing to show.
		if (formLevel == 0 || formList.get(formLevel - 1) != form) {
			return;
		}
		// refreshItems works in savedMode, so it is set before the refresh.
		savedMode = listMode;
		listView.setOnItemClickListener(form.listener);
		listView.refreshItems();
		// Clamps the row to the list. For example, row 7 with 3 items gives 2, and an empty list
		// gives 0.
		listView.setCurrentPosition(Math.min(position, Math.max(0, listItems.size() - 1)));
		// The screen's own title, when set, wins over the form's title.
		setTitle(title != null ? title : form.title);
		// With no prompt the form's title is spoken. With neither, nothing is spoken.
		String prompt = !TextUtils.isEmpty(form.prompt) ? form.prompt : form.title;
		if (!TextUtils.isEmpty(prompt)) {
			Speaker.getInstance().speak(prompt);
		}
	}

	@Override
	public void onBackPressed() {
		// Only forms above the first are popped. On the first form the default back leaves the
		// screen.
		if (formLevel > 1) {
			popForm(this);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == getPreviousKey()) {
			listView.moveBy(-1);
			return true;
		}
		if (keyCode == getNextKey()) {
			listView.moveBy(1);
			return true;
		}
		// Confirm and select are swallowed on key down and acted on in onKeyUp, so the row
		// activates once, on release.
		if (keyCode == getConfirmKey() || keyCode == getSelectKey()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == getConfirmKey() || keyCode == getSelectKey()) {
			listView.confirm();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
