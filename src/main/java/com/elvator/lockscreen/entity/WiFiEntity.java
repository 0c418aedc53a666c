package com.elvator.lockscreen.entity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.elvator.lockscreen.LockScreenService;
import com.elvator.lockscreen.kc.R;

/**
 * Shows whether Wi-Fi is off, on, or connected (with the network name when it can be read).
 */
public class WiFiEntity extends Entity {
	Runnable task = new Runnable() {
		@Override
		public void run() {
			String text = getWifiText();
			if (!text.equals(displayText)) {
				displayText = text;
				refreshLockScreen(text);
			}
		}
	};

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			htHandler.removeCallbacks(task);
			htHandler.post(task);
		}
	};

	public WiFiEntity() {
		displayText = getWifiText();

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		LockScreenService.getInstance().registerReceiver(receiver, filter);
	}

	private String getWifiText() {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null || !wifiManager.isWifiEnabled()) {
			return context.getString(R.string.wifi_off);
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null || info.getNetworkId() == -1) {
			return context.getString(R.string.wifi_on);
		}
		// The platform quotes a readable name and hides it as "<unknown ssid>" without permission.
		String ssid = info.getSSID();
		if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
			ssid = "";
		} else if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return context.getString(R.string.wifi_connected, ssid);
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
		return R.drawable.ic_wifi;
	}

	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public void start() {
		htHandler.post(task);
	}
}
