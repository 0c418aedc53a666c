/*
 * Listens to telephony callbacks for one SIM slot and turns them into status text for the lock
 * screen, which it passes to LockScreenHiddenActivity's card-one or card-two setter. The
 * constructor finds the slot's subscription id through SubscriptionManager by reflection and
 * writes it into PhoneStateListener's private mSubId field. Because the constructor does this, the
 * field is already set before any code can register the listener. Service state changes report
 * flight mode or absent cards. Signal strength changes report either a level or the SIM state,
 * each prefixed by the network generation for the stored subId.
 */
package app.signal;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.elvator.lockscreen.LockScreenHiddenActivity;
import com.elvator.lockscreen.kc.R;
import com.elvator.lockscreen.SimUtil;
import com.elvator.lockscreen.StatusText;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimSignalListener extends PhoneStateListener {

    /**
     * Looked up once and shared by every instance; when it is null the constructor throws
     * UnsupportedOperationException, so no listener can be built without that field.
     */
    private static final Field subIdField = SimUtil.getDeclaredFieldOrNull(PhoneStateListener.class, "mSubId");
    private Context context = null;
    private int slot = 0;
    private int subId;
    private int signalLevel = 0;

    public SimSignalListener(int slot, Context context) {
        super();
        this.context = context;
        this.slot = slot;

        if (subIdField != null) {
            if (!subIdField.isAccessible()) {
                subIdField.setAccessible(true);
            }
            // getSubscriptionId returns -1 when the slot has no active subscription or any
            // reflective step fails, and that -1 is still written into mSubId below.
            subId = getSubscriptionId(context, slot);
            // A slot with no SIM card and no active subscription gets its "no signal" text
            // shown right away, since no strength callback may arrive for it.
            if (subId == -1 && TelephonyManager.SIM_STATE_ABSENT == SimUtil.getSimState(this.context, this.slot)) {
                if (slot == 0) {
                    LockScreenHiddenActivity.setCard1SignalDetection(context.getString(R.string.card_1_signal_no_s_1));
                } else {
                    LockScreenHiddenActivity.setCard2SignalDetection(context.getString(R.string.card_2_signal_no_s));
                }
            }
            // Bind this listener to the subscription of the given SIM slot
            SimUtil.setFieldValue(this, subIdField, subId);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Each step goes through reflection; for a slot without an active subscription
     * getActiveSubscriptionInfoForSimSlotIndex returns null, the getClass call then throws, and
     * the catch leaves the -1 default in place.
     */
    public static int getSubscriptionId(Context context, int slot) {
        int subscriptionId = -1;

        try {
            Class<?> subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            Object subscriptionManager = subscriptionManagerClass.getMethod("from", Context.class).invoke(null, context);
            Object activeSubscriptionInfo = subscriptionManagerClass.getMethod("getActiveSubscriptionInfoForSimSlotIndex", int.class).invoke(subscriptionManager, slot);
            Class<?> subscriptionInfoClass = activeSubscriptionInfo.getClass();
            subscriptionId = (Integer) subscriptionInfoClass.getMethod("getSubscriptionId").invoke(activeSubscriptionInfo);
        } catch (Throwable t) {
        }
        return subscriptionId;
    }

    /**
     * Returns an empty string for every slot, so each composed message starts directly with its
     * resource text.
     */
    private String slotPrefix(int slot) {
        return "";
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        String message;
        // Power-off only updates the text when the airplane-mode setting reads 1; otherwise the
        // callback returns without changing either card.
        if (serviceState.getState() == ServiceState.STATE_POWER_OFF) {
            if (Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 1) {
                return;
            }
            message = slotPrefix(1) + context.getString(R.string.card_two_signal_fl);
            LockScreenHiddenActivity.setCard2SignalDetection(message);
            message = slotPrefix(0) + context.getString(R.string.card_one_signal_fl);
        } else {
            // Both cards are checked by the fixed slots 0 and 1, not by this listener's slot, so
            // the listeners for both slots write the same absent-card texts; card one's text
            // changes only when slot 0 has no SIM.
            if (TelephonyManager.SIM_STATE_ABSENT == SimUtil.getSimState(context, 1)) {
                LockScreenHiddenActivity.setCard2SignalDetection(context.getString(R.string.card_2_signal_no_s));
            }
            if (TelephonyManager.SIM_STATE_ABSENT != SimUtil.getSimState(context, 0)) {
                return;
            }
            message = context.getString(R.string.card_1_signal_no_s_1);
        }
        LockScreenHiddenActivity.setCard1SignalDetection(message);
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);

        // Airplane mode overrides any level: both cards get their flight text and nothing else is
        // computed.
        if (Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
            String message = slotPrefix(1) + context.getString(R.string.card_two_signal_fl);
            LockScreenHiddenActivity.setCard2SignalDetection(message);
            message = slotPrefix(0) + context.getString(R.string.card_one_signal_fl);
            LockScreenHiddenActivity.setCard1SignalDetection(message);
            return;
        }


        String message = "";
        try {
            // Read through reflection, so a missing getLevel or any later failure lands in the
            // empty catch and leaves both texts unchanged.
            signalLevel = (Integer) SignalStrength.class.getMethod("getLevel").invoke(signalStrength);

            if (Build.MANUFACTURER.equals("Xiaomi")) {
                try {
                    signalLevel = (Integer) SignalStrength.class.getMethod("getMiuiLevel").invoke(signalStrength);
                } catch (Throwable t) {
                    // Fall back to parsing the level from the string form
                    final String signalStrengthStr = signalStrength.toString();
                    // The pattern captures a single digit and every match is scanned, with the
                    // last positive one winning: miuiLevel=3 followed by miuiLevel = 0 leaves 3,
                    // and with no positive match the getLevel value stays.
                    final Matcher matcher = Pattern.compile("miuiLevel ?= ?(\\d)").matcher(signalStrengthStr);
                    while (matcher.find()) {
                        int result = Integer.valueOf(matcher.group(1));
                        if (result > 0) {
                            signalLevel = result;
                        }
                    }
                }
            }

            int simState = SimUtil.getSimState(context, slot);
            // A ready SIM shows the signal level; any other state shows that state's text, prefixed in
            // both cases by the network generation for this subscription.
            if (simState == TelephonyManager.SIM_STATE_READY) {
                // Slot 1 reports to the card-two setter with the card_two label; any other slot
                // value, including 0, goes to card one with ka_i.
                if (slot == 1) {
                    message = slotPrefix(1) + SimUtil.getNetworkGeneration(context, subId) + context.getString(R.string.card_two) + StatusText.getSignalText(signalLevel);
                    LockScreenHiddenActivity.setCard2SignalDetection(message);

                } else {
                    message = slotPrefix(0) + SimUtil.getNetworkGeneration(context, subId) + context.getString(R.string.ka_i) + StatusText.getSignalText(signalLevel);
                    LockScreenHiddenActivity.setCard1SignalDetection(message);
                }
            } else {
                // For any other SIM state, StatusText.getStatusText supplies the text for that
                // state code in place of the level.
                if (slot == 1) {
                    message = slotPrefix(1) + SimUtil.getNetworkGeneration(context, subId) + context.getString(R.string.card_two) + StatusText.getStatusText(simState);
                    LockScreenHiddenActivity.setCard2SignalDetection(message);

                } else {
                    message = slotPrefix(0) + SimUtil.getNetworkGeneration(context, subId) + context.getString(R.string.ka_i) + StatusText.getStatusText(simState);
                    LockScreenHiddenActivity.setCard1SignalDetection(message);
                }
            }
        } catch (Throwable t) {
        }
    }

}
