package com.elvator.lockscreen;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.ListItem;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.Speaker;
import com.elvator.lockscreen.kc.R;

/**
 * The quick apps added in LockSetting; picking one starts it.
 */
public class MAppListActivity extends ListTouchFormActivity {

	private static class AppItem extends ListItem {
		final String packageName;
		final String className;

		AppItem(String appName, String packageName, String className) {
			super(0, appName);
			this.packageName = packageName;
			this.className = className;
		}
	}

	private final ListTouchFormActivity.FormLoader appMenu = new ListTouchFormActivity.FormLoader() {
		@Override
		public void loadForm() {
			listItems.clear();
			Cursor cursor = LockScreenApplication.getManager().queryAll();
			while (cursor.moveToNext()) {
				listItems.add(new AppItem(cursor.getString(cursor.getColumnIndex("appName")),
						cursor.getString(cursor.getColumnIndex("packageName")),
						cursor.getString(cursor.getColumnIndex("packageClass"))));
			}
			cursor.close();
		}
	};

	private final AdapterView.OnItemClickListener appClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AppItem item = (AppItem) listItems.get(position);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(new ComponentName(item.packageName, item.className));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			try {
				startActivity(intent);
				finish();
			} catch (ActivityNotFoundException e) {
				Speaker.getInstance().speak(getString(R.string.app_not_found));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Form form = new Form(null, appClickListener, appMenu, appMenu);
		form.setTitleAndPrompt(getString(R.string.listapp), getString(R.string.listapp));
		pushForm(this, form);
	}
}
