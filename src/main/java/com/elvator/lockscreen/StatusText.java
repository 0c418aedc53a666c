/*
 * Turns a signal level or SIM state into display text from the application's string resources.
 */
package com.elvator.lockscreen;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.elvator.lockscreen.kc.R;

public class StatusText {
	/**
	 * -1 means no SIM card and 1 to 5 each have their own text; any other value, such as 0 or 7,
	 * gives signal_none.
	 */
	public static String getSignalText(int level) {
		return
				LockScreenApplication.getInstance().getString(
				level == -1
						? R.string.signal_no_sim_card
						: level == 5
						? R.string.signal_5
						: level == 4
						? R.string.signal_4
						: level == 3
						? R.string.signal_3
						: level == 2
						? R.string.signal_2
						: level == 1
						? R.string.signal_1
						: R.string.signal_none
		);
	}

	/**
	 * An absent SIM gives the same text as signal level -1; PIN, PUK and network lock give
	 * "locked". Every other state, including ready, keeps the unknown text.
	 */
	public static String getStatusText(int simState) {
		Context context = LockScreenApplication.getInstance();
		String ret = context.getString(R.string.status_unknown);

		switch (simState) {
			case TelephonyManager.SIM_STATE_ABSENT:
				ret = context.getString(R.string.signal_no_sim_card);
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				ret = context.getString(R.string.status_locked);
				break;
			default:
				break;
		}
		return ret;
	}


}
