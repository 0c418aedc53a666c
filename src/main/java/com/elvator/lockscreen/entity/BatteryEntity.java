/*
 * Lock-screen entry that shows and speaks battery state. A receiver registered in the constructor
 * turns each ACTION_BATTERY_CHANGED broadcast into a BatteryStatus and schedules task. task
 * announces status changes and refreshes the text when level or status differ. dispose unregisters
 * the receiver, and start posts task at once to apply whatever status has already arrived.
 */
package com.elvator.lockscreen.entity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.elvator.common.Speaker;
import com.elvator.lockscreen.LockScreenService;
import com.elvator.lockscreen.kc.R;

public class BatteryEntity extends Entity {
	/**
	 * The receiver writes currentBatteryStatus and task reads it; lastBatteryStatus is the last
	 * status applied to the text.
	 */
	private BatteryStatus lastBatteryStatus; private BatteryStatus currentBatteryStatus;
	Runnable task = new Runnable() {
		@Override
		public void run() {
			if (currentBatteryStatus == null) {
                return;
            }
			int status = currentBatteryStatus.getStatus();
			// Announces only a change from a known earlier status, and never for BATTERY_STATUS_NOT_CHARGING.
			if (lastBatteryStatus != null && lastBatteryStatus.getStatus() != status && status != BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
				// Example: going from discharging to charging at 40 percent speaks the
				// start-charging message, the power word and 40.
				Speaker.getInstance().speakNow(currentBatteryStatus.getStatusMessage(status) + context.getString(R.string.power) +currentBatteryStatus.getChargePercent());
			}
			// The text changes only when level or status differ, because equals ignores present
			// and scale; the first run always applies.
			if (lastBatteryStatus == null || !lastBatteryStatus.equals(currentBatteryStatus)) {
				lastBatteryStatus = currentBatteryStatus;
                displayText = currentBatteryStatus.getDisplayText(false);
				speakText = currentBatteryStatus.getDisplayText(true);
                refreshLockScreen(context.getString(R.string.battery_status_chan));
			}
		}
	};
	
	private String speakText;
	
	public BatteryEntity() {
		displayText = context.getString(R.string.getting_battery_sta);
		speakText = context.getString(R.string.getting_battery_sta);

		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// receiver is already set here because field initializers run before the constructor body.
		LockScreenService.getInstance().registerReceiver(receiver,
				localIntentFilter);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			
			currentBatteryStatus = new BatteryStatus(present, scale, level, status);
			// Debounce: a burst of broadcasts within a second collapses into one run of task with
			// the newest status.
			htHandler.removeCallbacks(task);
			htHandler.postDelayed(task, 1000);
		}
	};

	@Override
	public void OnItemClicked(Context context) {
	}

	@Override
	public void dispose() {
		try {
			LockScreenService.getInstance().unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) { }
		super.dispose();
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.ic_battery;
	}

	@Override
	public String getSpeakString() {
		// The spoken text ends with a full stop.
		return speakText + "。";
	}

	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public void start() {
		htHandler.post(task);
	}

	private class BatteryStatus {
		final boolean present;
		final int scale, level, status;

		public BatteryStatus(boolean present, int scale, int level, int status) {
			this.present = present;
			this.scale = scale;
			this.level = level;
			// A charging report at level 100 or more is stored as full, so status comparisons and
			// texts treat it as complete.
			if (status == BatteryManager.BATTERY_STATUS_CHARGING && level >= 100) {
				this.status = BatteryManager.BATTERY_STATUS_FULL;
			} else {
				this.status = status;
			}
		}
		
		private String toText(int number) {
			return String.valueOf(number);
		}
		
		private int getChargePercent() {
			// The percent is 0 unless level is non-negative and scale is positive; example: level
			// 50 with scale 200 gives 25.
			return (present || (level >= 0)) && level >= 0 && scale > 0 ? level * 100 / scale : 0;
		}
		
		public int getStatus() {
			return status;
		}
		
		public String getStatusMessage(int status) {
			// Any status other than charging or full, such as discharging, gets the stop-charging
			// message.
			return status == BatteryManager.BATTERY_STATUS_CHARGING ? context.getString(R.string.start_charging) : status == BatteryManager.BATTERY_STATUS_FULL ? context.getString(R.string.charging_complete) : context.getString(R.string.stop_charging); 
		}
		
		public String getDisplayText(boolean speaking) {
			// A missing battery is reported only when it is both not present and lacks a level.
			if (!isPresent() && level < 0) {
                return context.getString(R.string.battery_not_present);
            }
			int chargePercent = getChargePercent();
			if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
				return context.getString(R.string.power_1) + context.getString(R.string.charging) + (speaking ? toText(chargePercent) : chargePercent);
			} else if (status == BatteryManager.BATTERY_STATUS_FULL) {
				return context.getString(R.string.power_1) + context.getString(R.string.charging_complete);
			}
			// The "please charge" hint is added at 15 percent or below.
			return context.getString(R.string.power_1) + (speaking ? toText(chargePercent) : chargePercent) + (chargePercent <= 15 ? context.getString(R.string.please_charge) : "");
		}
		
		public boolean isPresent() {
			return present;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
                return true;
            }
			if (obj == null) {
                return false;
            }
			if (getClass() != obj.getClass()) {
                return false;
            }
			BatteryStatus other = (BatteryStatus) obj;
			if (level != other.level) {
                return false;
            }
			if (status != other.status) {
                return false;
            }
			return true;
		}

		@Override
		public String toString() {
			return "BatteryStatus [present=" + present + ", scale=" + scale
					+ ", level=" + level + ", status=" + status + "]";
		}
	}
}
