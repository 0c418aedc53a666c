package com.elvator.lockscreen.entity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.elvator.lockscreen.kc.R;

/**
 * Opens the phone's own home screen, the first home app that is not the Elvator desktop.
 */
public class OriginDesktopEntity extends Entity {
	public OriginDesktopEntity()
	{
		displayText = context.getString(R.string.native_desktop);
	}

	@Override
	public void OnItemClicked(Context context)
	{
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
				if (!"com.elvator.desktop.kc".equals(info.activityInfo.packageName)) {
					intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
					this.startActivityNoResultBackFromEntry(intent);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.ic_oridesktop;
	}
}
