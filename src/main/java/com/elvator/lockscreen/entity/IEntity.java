/*
 * Contract that every lock-screen item implements, together with the preference key strings that
 * EntityKey pairs with item classes and some message name constants.
 */
package com.elvator.lockscreen.entity;

import android.content.Context;

public interface IEntity {

    void OnItemClicked(Context context);


    void dispose();

    String SKEY_DATE_TIME = "skey_datetime";
    String SKEY_TEL_SIGNAL = "skey_tel_signal";

    String SKEY_TEL_MESSAGE = "skey_tel_message";

    String SKEY_TEL_CALL = "skey_tel_call";

    String SKEY_DM_MUSIC = "skey_dmmusic";

    String SKEY_DM_BOOK = "skey_dmbook";

    String SKEY_DM_CLOCK = "skey_dmclock";

    String SKEY_DM_DESKTOP = "skey_dmdesktop";

    String SKEY_ORI_DESKTOP = "skey_oridesktop";

    String SKEY_PUSH_MESSAGE = "skey_push_message";

    String SKEY_BATTERY = "skey_battery";

    String SKEY_WIFI = "skey_wifi";

    String SKEY_WEATHER = "skey_weather";

    String SKEY_MEM_CLEANNER = "skey_mem_clean";

    String SKEY_POWER_SAVER = "skey_power_save";

    String SKEY_APPLICATION = "skey_application";

    String MSG_NEW_PUSH = "new_push_message";

    // 单sim卡
    String MSG_SIM_CARD = "simcard_state_changed";

    // 双sim卡
    String MSG_DAUL_SIM_CARD = "dual_simcard_state_changed";

    int getWeight();

    boolean isPasswordProteced();

    /**
     * Entity implements this through the EntityKey preference table; subclasses add their own
     * conditions, such as MissedCallEntity requiring a nonzero count.
     */
    boolean isVisiable();

    /**
     * 偏好项变化时回调
     *
     * @param key
     */
    void notifyKeyChanged(String key);

    /**
     * EntityManager.start and stop forward these calls to each item; init also stops each old item
     * before disposing it.
     */
    void start();

    void stop();

}
