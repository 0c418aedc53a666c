/*
 * Static helpers shared across the app: spoken and displayed date, time and size strings, phone
 * calls with spoken SIM errors, package signature and device checks, and touch-gesture
 * classification. initContext stores the application context and initialises EffectManager.
 * initScreen measures the display, hands the size to Speaker and derives the gesture thresholds
 * through initScreenSize. detectGesture reads those static thresholds and the Speaker screen
 * width, so both init calls must run before gestures are classified, and it writes each gesture's
 * duration into the shared durationMs field. Formatting methods take their patterns from string
 * resources and branch on the first configured locale.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Suppresses warnings for the deprecated platform calls used below, such as GET_SIGNATURES,
 * NetworkInfo and getDefaultDisplay.
 */
@SuppressWarnings("deprecation")
public class SystemUtils {
    //长按判断的时长阈值（毫秒）
    public static int longDurationMs = 500;
    //手势的持续时间
    public static long durationMs;

    //横竖滑动的有效范围
    public static int minMoveDist;
    /**
     * Minimum vertical spread for an up or down swipe; set by initScreenSize and zero until it
     * runs.
     */
    public static int bigMoveY;
    /**
     * Minimum horizontal spread for a left or right swipe; also used for both fingers in
     * two-finger swipes.
     */
    public static int horizontalMoveLimit;
    //滑动时另一方向允许的偏移范围
    public static int swipeLimitX;
    /**
     * Unlike its name suggests, swipeLimitX bounds the vertical spread of horizontal swipes and
     * swipeLimitY bounds the horizontal spread of vertical swipes.
     */
    public static int swipeLimitY;
    /**
     * In slow mode a single-finger tap counts only when its topmost point lies above this y value.
     */
    public static int slowMoveLimit;
    /**
     * Set by initContext; callPhone shows its toast with this context, so initContext must run
     * first.
     */
    public static Context appContext;
    /**
     * Built once at class load from the Build fields joined with underscores; the device checks
     * below compare against it exactly or by prefix.
     */
    private static final String deviceId = Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.PRODUCT;

    public static String getDeviceId() {
        return deviceId;
    }

    public static void playTickEffect(Context context) {
        EffectManager.playEffect(EffectManager.EffectType.EFFECT_TICK, true);
    }

    /**
     * 初始化应用上下文
     *
     * @param context
     */
    public static void initContext(Context context) {
        appContext = context;
        // EffectManager is initialised here, before playTickEffect can use it.
        EffectManager.init(context);
    }

    /**
     * 按当前语言格式化今天的日期，英文时使用月份和星期的缩写
     *
     * @param context
     * @return
     */
    public static String formatDate(Context context) {
        // Only the first locale of the configuration decides the branch.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        Calendar currentCalendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat;
        if (TextUtils.equals(locale.getLanguage(), "en")) {
            String pattern = context.getString(CommonStringIds.m_d_eeee);
            // English output shortens full month and weekday names to their three-letter forms,
            // for example MMMM d EEEE becomes MMM d EEE.
            pattern = pattern.replace("MMMM", "MMM").replace("EEEE", "EEE");
            simpleDateFormat = new SimpleDateFormat(pattern);
        } else {
            simpleDateFormat = new SimpleDateFormat(context.getString(CommonStringIds.m_d_eeee));
        }
        return simpleDateFormat.format(currentCalendar.getTime());
    }

    /**
     * Builds a time string for the given 0 to 23 hour: in English as digits with an AM/PM suffix
     * in 12-hour mode, otherwise with a day-period word and localized hour and minute units;
     * withTag prefixes the "[n2]" marker.
     */
    public static String formatTime(Context context, int hour, int minute, int second, boolean needSecond, boolean withTag) {
        StringBuilder result = new StringBuilder();
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        Locale locale = locales.get(0);
        if (TextUtils.equals(locale.getLanguage(), "en")) {
            boolean isAm = hour < 12;
            if (withTag) {
                result.append("[n2]");
            }
            // Hours after 12 are shifted down and hour 0 is shown as 12; isAm is taken
            // before the shift so that 13:00 still gets PM.
            if (!DateFormat.is24HourFormat(context) && hour > 12) {
                hour = hour - 12;
            } else if (!DateFormat.is24HourFormat(context) && hour == 0) {
                hour = 12;
            }
            // Example: English, 12-hour mode, hour 13 and minute 5 without seconds gives "1:05PM";
            // hour 12 stays 12 and still gets PM.
            result.append(hour + String.format(Locale.US, ":%02d", minute));
            if (needSecond) {
                result.append(String.format(Locale.US, ":%02d", second));
            }
            if (!DateFormat.is24HourFormat(context)) {
                result.append(isAm ? "AM" : "PM");
            }
        } else {
            if (withTag) {
                result.append("[n2]");
            }
            if (!DateFormat.is24HourFormat(context)) {
                // The period word is chosen from the unshifted hour: below 6, below 12, below 18,
                // otherwise night; hour 0 is not turned into 12 in this branch.
                result.append(hour < 6 ? context.getString(CommonStringIds.early_morning) : (hour < 12 ? context.getString(CommonStringIds.morning) : (hour < 18 ? context.getString(CommonStringIds.afternoon) : context.getString(CommonStringIds.at_night))));
                if (hour > 12) {
                    hour = hour - 12;
                }
            }
            // A zero minute drops the minute part; for example 15:00 in 12-hour mode yields the
            // afternoon word, then 3 followed by the dot_1 string.
            result.append(minute == 0 ? (hour + context.getString(CommonStringIds.dot_1)) : (hour + context.getString(CommonStringIds.hour_point) + minute + context.getString(CommonStringIds.min)));
            if (needSecond) {
                result.append(second + context.getString(CommonStringIds.seconds));
            }
        }
        return result.toString();
    }

    /**
     * Picks a unit by size with two decimals, e.g. 1536 bytes gives "[n2]1.50K"; the format uses
     * the default locale, so the decimal separator can vary.
     */
    public static String formatFileSize(Context context, long length) {
        if (length < 1024) {
            return "[n2]" + length + context.getString(CommonStringIds.bytes);
        } else if (length < (1024 * 1024)) {
            return "[n2]" + String.format("%.2fK", (float) (length / 1024.0));
        } else if (length < (1024 * 1024 * 1024)) {
            // The first division is integer division, so the value in megabytes is computed from
            // whole kilobytes.
            return "[n2]" + String.format(context.getString(CommonStringIds.f_megabytes), (float) (length / 1024 / 1024.0));
        } else {
            return "[n2]" + String.format("%.2fG", (float) (length / 1024 / 1024 / 1024.0));
        }
    }

    public static String formatCurrentTime(Context context, boolean withSeconds, boolean withTag) {
        Calendar currentCalendar = Calendar.getInstance();
        // Calendar.HOUR_OF_DAY supplies the 0 to 23 hour that formatTime expects.
        return formatTime(context, currentCalendar.get(Calendar.HOUR_OF_DAY), currentCalendar.get(Calendar.MINUTE), currentCalendar.get(Calendar.SECOND), withSeconds, withTag);
    }

    /**
     * 根据屏幕大小，初始化各个方向手势判断的大小。
     *
     * @param width      屏幕宽度
     * @param height     屏幕高度
     */
    public static void initScreenSize(int width, int height) {
        // Example with a 720 by 1280 screen: shortside 240 gives horizontalMoveLimit and both
        // swipe limits 240, bigMoveY min(426, 533) = 426, minMoveDist min(60, 40) = 40,
        // slowMoveLimit 512.
        int shortside = 1 * width / 3; // 取宽度的3分之1
        horizontalMoveLimit = Math.min(shortside, 320); // 取320和宽度3分之1的较小值
        bigMoveY = Math.min(1 * height / 3, 533);
        minMoveDist = Math.min(width / 12, 40);
        swipeLimitX = Math.min(shortside, 320);
        swipeLimitY = Math.min(shortside, 320);
        slowMoveLimit = 2 * height / 5;
    }

    public static void openAppSettings(Activity parentActivity) {
        // Any failure to start the settings screen is swallowed, so the call then does nothing.
        try {
            //Open the specific App Info page:
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", parentActivity.getPackageName(), null));
            parentActivity.startActivity(intent);

        } catch (Exception e) {
        }
    }

    /**
     * 播报开关的状态
     *
     * @param enable
     */
    public static void speakSwitchState(Context context, boolean enable) {
        Speaker.getInstance().speak(context.getString(enable ? CommonStringIds.value_switch_on : CommonStringIds.value_switch_off));
    }

    public static void initScreen(TouchFormActivity activity) {
        DisplayMetrics m = new DisplayMetrics();
        // Speaker receives the same size, since detectGesture reads the screen width back from it
        // for the long-press margin.
        activity.getWindowManager().getDefaultDisplay().getMetrics(m);
        Speaker.getInstance().setScreenSize(m.widthPixels, m.heightPixels);
        SystemUtils.initScreenSize(m.widthPixels, m.heightPixels);

        // Sets a static flag on TouchFormActivity when deviceId starts with one fixed model
        // prefix.
        TouchFormActivity.isSamsungB5330 = SystemUtils.getDeviceId().startsWith("samsung_GT-B5330_");
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static boolean callPhone(Activity activity, Context context, String number, int requestCode) {
        // Absent, PIN-locked, PUK-locked and network-locked SIMs each speak a message and return
        // false; only unknown and ready states go on to dial, and all other states return false
        // silently.
        switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                Speaker.getInstance().speak(context.getString(CommonStringIds.no_sim_card_found));
                Toast.makeText(appContext, context.getString(CommonStringIds.cellphone_card_not), Toast.LENGTH_SHORT).show();
                return false;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                Speaker.getInstance().speak(context.getString(CommonStringIds.need_to_enter_pin_o));
                return false;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                Speaker.getInstance().speak(context.getString(CommonStringIds.need_to_enter_puk_c));
                return false;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                Speaker.getInstance().speak(context.getString(CommonStringIds.phone_card_network));
                return false;
            case TelephonyManager.SIM_STATE_UNKNOWN:
            case TelephonyManager.SIM_STATE_READY:
                break;
            default:
                return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            // A negative requestCode starts the call without expecting a result.
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Speaker.getInstance().speak(context.getString(CommonStringIds.phone_call_error));
        }
        Speaker.getInstance().speak(context.getString(CommonStringIds.phone_card_network));
        return false;
    }

    /**
     * Hex text that isTrustedKey searches for inside the string form of a signing key.
     */
    private static String trustedKeyFragment = "9e09be9979a3eb52368a3a206a82df42cc02973dc516a30be275710c0e13176e2d22cf85e4aac84203c18495c06ad0ee70764ccd421caf44d00c9db7ce7b5321c3f61ecce7ef6e0da9ef02bb1dbadde8541ac2aeef111d03fc9da1ae40437f382dbd49167ffa1e7468686d56fe0748f510c3ae4cb08c4741dd259a4c1392885d58c8161cd95adbda867e6357990837c9ec7e7a740dc2b19e556a30d105dc11eeba15844f887b0433e04852bbcb8129ac56cd5441b9ecf9e509a9fe4f2fbd62b30b6af05a866ecd6f2b2ebe3d2268d1cf559abb1ef25c300ef8bf3b069d13a09603689cbe2f32471274155246d57364460b227f582e0bcb89ce678bb1cf87a7c9";

    /**
     * Returns true as soon as one of the package's signing certificates carries a public key whose
     * string form contains trustedKeyFragment; an unknown package or an unparsable certificate
     * yields false.
     */
    public static boolean checkSignature(Context context, String packageName) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            CertificateFactory fact = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < signatures.length; i++) {
                Certificate c = fact.generateCertificate(new ByteArrayInputStream(signatures[i].toByteArray()));
                if (isTrustedKey(((X509Certificate) c).getPublicKey())) {
                    return true;
                }
            }
        } catch (CertificateException | PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    private static boolean isTrustedKey(PublicKey publicKey) {
        if (publicKey != null) {
            // The match depends on the text the key's own toString produces, not on comparing
            // encoded key bytes.
            return publicKey.toString().contains(trustedKeyFragment);
        } else {
            return false;
        }
    }

    public static String formatDateTag(Context context) {
        Calendar currentCalendar = Calendar.getInstance();
        // Unlike formatDate, the resource pattern is used unchanged for every locale and always
        // gets the "[n2]" prefix.
        return "[n2]" + new SimpleDateFormat(context.getString(CommonStringIds.m_d_eeee)).format(currentCalendar.getTime());
    }

    public static String formatMonthDayHour(Context context, long time) {
        Date date = new Date(time);
        // time is epoch milliseconds, formatted in the default time zone.
        return new SimpleDateFormat(context.getString(CommonStringIds.mm_month_dd_hh_poin)).format(date);
    }

    public static int detectGesture(List<TouchPoint> track, List<TouchPoint> secondTrack) {
        return detectGesture(track, secondTrack, false);
    }

    /**
     * 根据一个或两个手指的轨迹判断手势。
     *
     * @param track
     * @param secondTrack 第二个手指的轨迹，为空时按单指判断
     * @param isSlowMode
     * @return 手势编号，0表示无法识别
     */
    public static int detectGesture(List<TouchPoint> track, List<TouchPoint> secondTrack, boolean isSlowMode) {
        // With fewer than two points, 0 is returned before durationMs is updated, so it keeps the
        // previous gesture's value.
        int num_point = track.size();
        if (num_point < 2) {
            return 0;
        }

        if (secondTrack == null || secondTrack.size() == 0) {//单指
            // Duration is last timestamp minus first, stored in the shared static field.
            durationMs = track.get(num_point - 1).getTime() - track.get(0).getTime();//差值就是手势的持续时间

            int start_x = track.get(0).getX();
            int end_x = track.get(num_point - 1).getX();
            int start_y = track.get(0).getY();
            int end_y = track.get(num_point - 1).getY();

            // minX starts at Integer.MAX_VALUE and maxX at 0 so the first point sets both ends of
            // the bounding box.
            int minX = Integer.MAX_VALUE;
            int maxX = 0;
            int minY = Integer.MAX_VALUE;
            int maxY = 0;
            for (int i = 0; i < num_point; i++) {
                TouchPoint point = track.get(i);
                minX = Math.min(point.getX(), minX);
                maxX = Math.max(point.getX(), maxX);
                minY = Math.min(point.getY(), minY);
                maxY = Math.max(point.getY(), maxY);
            }

            // This test runs first, so any single-finger track longer than longDurationMs returns
            // a long press or 0 and is never classified as a swipe or tap.
            if (durationMs > longDurationMs) {
                //左右两侧各留出屏幕宽度六分之一（最多80）的边距，边距内不算长按
                int margin = Math.min(80, Speaker.getInstance().getScreenWidth() / 6);
                // Example for a 720-wide screen: margin is min(80, 120) = 80, so the whole track
                // must stay inside a 40 px box with minX above 80 and maxX below 640.
                if ((maxY - minY) < minMoveDist && (maxX - minX < minMoveDist) && (maxX < (Speaker.getInstance().getScreenWidth() - margin) && minX > margin)) {
                    return 267; // 长按
                } else {
                    return 0;
                }
            }

            // With the 720 by 1280 thresholds this needs over 240 px of horizontal spread, under
            // 240 px of vertical spread and at least four samples; direction comes from the first
            // and last points, not the box.
            if ((maxY - minY) < swipeLimitX && (maxX - minX) > horizontalMoveLimit && num_point >= 4) { // 至少4个采样点
                if (start_x < end_x) {
                    return 257; // 向右滑动
                } else {
                    return 258; // 向左滑动
                }
            }

            // Needs vertical spread above bigMoveY (426 on a 1280-high screen) and horizontal
            // spread under swipeLimitY.
            if ((maxY - minY) > bigMoveY && (maxX - minX) < swipeLimitY && num_point >= 4) {
                if (start_y < end_y) {
                    return 260; // 向下滑动
                } else {
                    return 259; // 向上滑动
                }
            }
            if ((maxY - minY) < minMoveDist && (maxX - minX) < minMoveDist) {
                if (isSlowMode) {
                    // A slow-mode tap lower on the screen than slowMoveLimit falls through to
                    // return 0.
                    if (minY < slowMoveLimit) {
                        return 261; // 单指点击
                    }
                } else {
                    return 261; // 单指点击
                }
            }
        } else {
            // In two-finger mode only the first track sets durationMs and the start and end
            // points; secondTrack contributes only its bounding box and its first and last points.
            durationMs = track.get(num_point - 1).getTime() - track.get(0).getTime();
            int start_x = track.get(0).getX();
            int start_y = track.get(0).getY();
            int end_x = track.get(num_point - 1).getX();
            int end_y = track.get(num_point - 1).getY();

            int minX = Integer.MAX_VALUE;
            int maxX = 0;
            int minY = Integer.MAX_VALUE;
            int maxY = 0;
            int second_minX = Integer.MAX_VALUE;
            int second_maxX = 0;
            int second_minY = Integer.MAX_VALUE;
            int second_maxY = 0;

            for (TouchPoint p : track) {
                if (p.getX() < minX) {
                    minX = p.getX();
                }
                if (p.getY() < minY) {
                    minY = p.getY();
                }
                if (p.getX() > maxX) {
                    maxX = p.getX();
                }
                if (p.getY() > maxY) {
                    maxY = p.getY();
                }
            }

            for (TouchPoint p : secondTrack) {
                if (p.getX() < second_minX) {
                    second_minX = p.getX();
                }
                if (p.getY() < second_minY) {
                    second_minY = p.getY();
                }
                if (p.getX() > second_maxX) {

                    second_maxX = p.getX();
                }
                if (p.getY() > second_maxY) {

                    second_maxY = p.getY();
                }
            }
            // Both fingers must stay within minMoveDist on both axes; the long-press duration is
            // taken from the first finger only.
            if ((maxY - minY) < minMoveDist && (maxX - minX) < minMoveDist && (second_maxY - second_minY) < minMoveDist && (second_maxX - second_minX) < minMoveDist) {
                if (durationMs > longDurationMs) {
                    return 268; // 双指长按
                }
                return 266; // 双指点击
            }

            // Each finger must travel farther than horizontalMoveLimit sideways and be wider than
            // tall; fingers moving in opposite directions match neither branch and drop to the
            // vertical test.
            if ((maxX - minX) > horizontalMoveLimit && (second_maxX - second_minX) > horizontalMoveLimit && (maxY - minY) < (maxX - minX) && (second_maxY - second_minY) < (second_maxX - second_minX)) {
                if (end_x > start_x && secondTrack.get(secondTrack.size() - 1).getX() > secondTrack.get(0).getX()) {
                    return 262; // 双指向右滑动
                }
                if (end_x < start_x && secondTrack.get(secondTrack.size() - 1).getX() < secondTrack.get(0).getX()) {
                    return 263; // 双指向左滑动
                }
            }

            // The 150 px horizontal bound is fixed and not scaled by initScreenSize.
            if ((maxY - minY) > bigMoveY && (second_maxY - second_minY) > bigMoveY && (maxX - minX) < 150 && (second_maxX - second_minX) < 150) {
                if (end_y > start_y && secondTrack.get(secondTrack.size() - 1).getY() > secondTrack.get(0).getY()) {
                    return 265; // 双指向下滑动
                }
                if (end_y < start_y && secondTrack.get(secondTrack.size() - 1).getY() < secondTrack.get(0).getY()) {
                    return 264; // 双指向上滑动
                }
            }
        }
        return 0;
    }

    public static boolean isDeviceListed() {
        // True only for exact matches of two listed identifiers or of a model accepted by
        // isPhoneModelMatched; no prefix matching is done here.
        return "ElvaTor_MIWANG M2s_full_k62v1_64_bsp".equals(deviceId)
                || "ElvaTor_MIWANG M2s_zx20".equals(deviceId)
                || isPhoneModelMatched();
    }

    public static boolean isPhoneModelMatched() {
        return "elvator_DMZX-AL30_DMZX-AL30".equals(deviceId)
                || "MEFERI_ME40K_ME40K_ROW".equals(deviceId)
                || "elvator_DMZX-AL30_ME40K_ROW".equals(deviceId)
                || "Hyatta_Model 6s_Model_6s".equals(deviceId);
    }

    public static boolean isAccessibilityEnabled(Context context) {
        String accessibilityFeature = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

        // The setting is null when no service is enabled; otherwise a substring match against the
        // package name decides.
        if ((accessibilityFeature != null) && (accessibilityFeature.contains("com.elvator.phoneapp"))) {
            return true;
        }
        return false;
    }

    public static boolean isElvaTorDevice() {
        // Unlike isDeviceListed, this accepts whole families of identifiers by prefix plus the
        // exact models from isPhoneModelMatched.
        return deviceId != null && (deviceId.startsWith("ElvaTor_DM20") || deviceId.startsWith("ElvaTor_MIWANG") || isPhoneModelMatched());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and therefore false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }
}
