/*
 * Lock-screen entry for the countdown. Clicking opens clock options when no countdown runs and
 * otherwise sends a broadcast to a fixed external package; the spoken text adds the countdown
 * summary.
 */
package com.elvator.lockscreen.entity;

import android.content.Context;
import android.content.Intent;

import com.elvator.lockscreen.feature.ClockOptionActivity;
import com.elvator.lockscreen.feature.ScheduleHelper;
import com.elvator.lockscreen.kc.R;

public class ClockControllerEntity extends Entity {
	public ClockControllerEntity()
	{
		displayText = context.getString(R.string.timekeeping_controller);
	}

	@Override
	public void OnItemClicked(Context context)
	{
		if (!ScheduleHelper.hasCountdown(context)) {
			ClockOptionActivity.launch(context, true);
		} else {
			Intent it=new Intent("com.elvator.action.revertcounterfromlocscreen");
			// setPackage limits the broadcast to that one package.
			it.setPackage("com.elvator.phoneapp.kc");
			context.sendBroadcast(it);
		}
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.ic_countdown;
	}

	@Override
	public String getSpeakString() {
		return context.getString(R.string.timekeeping_controller) + "," + ScheduleHelper.getCountdownSummary(context);
	}
	
	@Override
	public boolean isPasswordProteced() {
        return false;
    }
}
