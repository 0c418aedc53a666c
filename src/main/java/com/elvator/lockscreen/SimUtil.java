package com.elvator.lockscreen;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;

/**
 * SIM and network helpers for the signal texts: per-slot SIM state, the network generation of a
 * subscription, and whether per-slot listeners can be used.
 */
public class SimUtil {
	/**
	 * Two SIM slots, each watched by its own listener bound to the slot's subscription.
	 */
	public static final int dualSimModeA = 1;

	public static Field getDeclaredFieldOrNull(Class<?> clazz, String name) {
		try {
			return clazz.getDeclaredField(name);
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Field.set rather than setInt, so both an int and an Integer field take the value.
	 */
	public static void setFieldValue(Object target, Field field, int value) {
		try {
			field.set(target, value);
		} catch (Throwable t) {
		}
	}

	/**
	 * TelephonyManager SIM state of a slot (1 absent, 5 ready).
	 */
	public static int getSimState(Context context, int slot) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return tm.getSimState(slot);
		}
		return slot == 0 ? tm.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
	}

	/**
	 * "2G" to "5G" for the subscription's network type, "" when unknown; subId -1 is the default
	 * subscription.
	 */
	public static String getNetworkGeneration(Context context, int subId) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int type;
		try {
			if (subId != -1) {
				tm = tm.createForSubscriptionId(subId);
			}
			type = tm.getDataNetworkType();
			if (type == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
				type = tm.getVoiceNetworkType();
			}
		} catch (Exception e) {
			return "";
		}
		switch (type) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GSM:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_IWLAN:
				return "4G";
			case TelephonyManager.NETWORK_TYPE_NR:
				return "5G";
			default:
				return "";
		}
	}

	/**
	 * dualSimModeA when the phone has two or more slots and a listener can be bound to a slot
	 * (PhoneStateListener.mSubId is reachable); 0 otherwise.
	 */
	public static int resolveSimMode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getPhoneCount() > 1 && getDeclaredFieldOrNull(PhoneStateListener.class, "mSubId") != null) {
			return dualSimModeA;
		}
		return 0;
	}
}
