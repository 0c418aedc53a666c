/*
 * Lock-screen entry that launches a desktop activity in a fixed external package as a launcher
 * intent, printing any failure instead of reporting it.
 */
package com.elvator.lockscreen.entity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.elvator.lockscreen.kc.R;

public class ElvatorDesktopEntity extends Entity {
	public ElvatorDesktopEntity()
	{
		displayText = context.getString(R.string.elvator_desktop);
	}

	@Override
	public void OnItemClicked(Context context)
	{
		try {
			ComponentName cn = new ComponentName("com.elvator.desktop.kc",
					"com.elvator.lockscreen.Desktop");

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(cn);

			// Uses the no-result variant, unlike the application, book and calendar entries, which
			// use startActivityFromEntry.
			this.startActivityNoResultBackFromEntry(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.ic_dmdesktop;
	}
}
