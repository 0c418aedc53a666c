/*
 * Lock-screen entry that opens the application list, or, when the application manager reports
 * nothing, the settings screen flagged for quick-app setup.
 */
package com.elvator.lockscreen.entity;

import android.content.Context;
import android.content.Intent;

import com.elvator.lockscreen.LockScreenApplication;
import com.elvator.lockscreen.LockScreenHiddenActivity;
import com.elvator.lockscreen.LockSetting;
import com.elvator.lockscreen.MAppListActivity;
import com.elvator.lockscreen.kc.R;

public class ApplicationEntity extends Entity {
	public ApplicationEntity()
	{
		displayText = context.getString(R.string.listapp);
	}

	@Override
	public void OnItemClicked(Context context)
	{
		Intent it;
		// An empty manager sends the user to settings with the fast_apps_setting extra instead of
		// to the list.
		if (!LockScreenApplication.getManager().isEmpty()) {
			it = new Intent(LockScreenHiddenActivity.getInstance(), MAppListActivity.class);
		} else {
			it = new Intent(LockScreenHiddenActivity.getInstance(), LockSetting.class);	
			it.putExtra("fast_apps_setting", true);
		}
		startActivityFromEntry(it);
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.ic_quickapps;
	}
}
