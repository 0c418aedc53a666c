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
            // Updates are throttled to one per second; abs() also lets a clock set backwards
            // through.
            if (Math.abs(System.currentTimeMillis() - lastSignalTime) > 1000) {
                lastSignalTime = System.currentTimeMillis();
                try {
                    int level;
                    // SIM state 1 is treated as no signal and shown with level -1.
                    if (telephonyManager.getSimState() != 1) {
                        // getLevel is looked up by reflection; any failure drops this update
                        // without changing the shown text.
                        level = ((Integer) SignalStrength.class.getMethod("getLevel",
                                new Class[0]).invoke(signalStrength, new Object[0])).intValue();
                    } else {
                        level = -1;
                    }
                    LockScreenHiddenActivity.setSignalDetection(new StringBuilder()
                            .append(getOperatorName(telephonyManager))
                            .append(SimUtil.getNetworkGeneration(context, -1)).append(StatusText.getSignalText(level)).toString());
                } catch (Exception e) {

                }
            }
        }
    }

    private final Context context;
    private long lastSignalTime = 0;
    private PhoneStateListener primaryListener;
    private PhoneStateListener secondaryListener;
    // The SIM mode the listeners were registered for.
    private boolean dualSim;
    private final TelephonyManager telephonyManager;

    public SignalStrengthMonitor(Context paramContext) {
        this.context = paramContext;
        this.telephonyManager = ((TelephonyManager) paramContext.getSystemService("phone"));
    }

    /**
     * Always returns an empty string, so the shown text starts with the network generation.
     */
    private String getOperatorName(TelephonyManager manager) {
        return "";
    }

    public void startListening() {
        // Unregisters any earlier listeners first so repeated calls do not register twice.
        stopListening();
        // 256: signal strengths; 257 also adds service state
        dualSim = SimUtil.resolveSimMode(this.context) == SimUtil.dualSimModeA;
        if (dualSim) {
            this.primaryListener = new SimSignalListener(0, this.context);
            this.secondaryListener = new SimSignalListener(1,
                    this.context);
            this.telephonyManager.listen(this.primaryListener, 257);
            this.telephonyManager.listen(this.secondaryListener, 257);
            return;
        }
        this.primaryListener = new SignalStrengthListener();
        this.telephonyManager.listen(this.primaryListener, 256);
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
