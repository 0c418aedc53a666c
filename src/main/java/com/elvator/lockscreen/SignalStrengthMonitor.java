/*
 * Keeps the lock screen's signal line current by registering telephony listeners. startListening
 * first unregisters any earlier listeners. It then registers either two per-slot
 * SimSignalListeners in the dual-SIM mode or one inner listener, and dualSim records which set to
 * remove later. The inner listener throttles updates to one per second and pushes operator,
 * network generation and signal text to LockScreenHiddenActivity.
 */
package com.elvator.lockscreen;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import app.signal.SimSignalListener;

public class SignalStrengthMonitor {
    private class SignalStrengthListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // abs keeps updates flowing if the clock moves backwards; callbacks within 1000 ms of
            // the last accepted one are dropped.
            if (Math.abs(System.currentTimeMillis() - lastSignalTime) > 1000) {
                lastSignalTime = System.currentTimeMillis();
                try {
                    int level;
                    // An absent SIM is shown with level -1.
                    if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                        // getLevel is looked up reflectively. A failure there, or anywhere in
                        // building the text, skips this update silently, and lastSignalTime has
                        // already been advanced.
                        level = (Integer) SignalStrength.class.getMethod("getLevel").invoke(signalStrength);
                    } else {
                        level = -1;
                    }
                    LockScreenHiddenActivity.setSignalDetection(getOperatorName(telephonyManager)
                            + SimUtil.getNetworkGeneration(context, -1) + StatusText.getSignalText(level));
                } catch (Exception e) {

                }
            }
        }
    }

    private final Context context;
    /**
     * Time of the last accepted update in milliseconds; 0 lets the first callback through.
     */
    private long lastSignalTime = 0;
    /**
     * The slot 0 listener in dual-SIM mode, otherwise the only listener.
     */
    private PhoneStateListener primaryListener;
    private PhoneStateListener secondaryListener;
    // The SIM mode the listeners were registered for.
    private boolean dualSim;
    private final TelephonyManager telephonyManager;

    public SignalStrengthMonitor(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private String getOperatorName(TelephonyManager manager) {
        return "";
    }

    public void startListening() {
        // Unregistering first keeps listeners from piling up when start is called twice.
        stopListening();
        dualSim = SimUtil.resolveSimMode(this.context) == SimUtil.dualSimModeA;
        if (dualSim) {
            this.primaryListener = new SimSignalListener(0, this.context);
            this.secondaryListener = new SimSignalListener(1,
                    this.context);
            // Both slot listeners also receive service-state changes; the single-SIM listener gets
            // signal strengths only.
            this.telephonyManager.listen(this.primaryListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);
            this.telephonyManager.listen(this.secondaryListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);
            return;
        }
        this.primaryListener = new SignalStrengthListener();
        this.telephonyManager.listen(this.primaryListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public void stopListening() {
        // The listeners of the mode used at start are unregistered, even if the SIM mode has
        // changed since.
        if (dualSim) {
            if (primaryListener != null && secondaryListener != null) {
                telephonyManager.listen(primaryListener, PhoneStateListener.LISTEN_NONE);
                telephonyManager.listen(secondaryListener, PhoneStateListener.LISTEN_NONE);
            }
        } else {
            if (primaryListener != null) {
                telephonyManager.listen(primaryListener, PhoneStateListener.LISTEN_NONE);
            }
        }
    }
}
