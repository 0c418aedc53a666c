/*
 * Table that pairs each lock-screen item class with the preference key that switches it and the
 * value used when that key was never stored. Entity.isVisiable scans it by class, and
 * EntityManager's preference listener scans it by key to decide whether to refresh the overlay. A
 * default of 1 shows the item; 0 hides it until it is enabled.
 */
package com.elvator.lockscreen.entity;

/**
 * 实体项目key<br>
 * key识别的item需添加到{@link EntityManager#EnumedItems}中去，否则无法枚举出来
 *
 */
public enum EntityKey {
    /**
     * Order here has no effect on display order; an item's weight comes from its index in
     * EntityManager's class list.
     */
    SKEY_DATE_TIME(IEntity.SKEY_DATE_TIME, 1, DateTimeEntity.class),

    // 电池状态
    SKEY_BATTERY(IEntity.SKEY_BATTERY, 1, BatteryEntity.class),

    // 点明阅读器播放控制
    SKEY_DM_BOOK(IEntity.SKEY_DM_BOOK, 1, BookControllerEntity.class),

    // 点明闹钟
    SKEY_DM_CLOCK(IEntity.SKEY_DM_CLOCK, 0, ClockControllerEntity.class),

    // 点明音乐播放控制
    SKEY_DM_MUSIC(IEntity.SKEY_DM_MUSIC, 1, MusicControllerEntity.class),

    // 点明桌面
    SKEY_DM_DESKTOP(IEntity.SKEY_DM_DESKTOP, 0, ElvatorDesktopEntity.class),

    // 原生桌面
    SKEY_ORI_DESKTOP(IEntity.SKEY_ORI_DESKTOP, 0, OriginDesktopEntity.class),

    // 未接电话
    SKEY_TEL_CALL(IEntity.SKEY_TEL_MESSAGE, 1, MissedCallEntity.class),

    // 手机网络信号
    SKEY_TEL_SIGNAL(IEntity.SKEY_TEL_SIGNAL, 1, TelephonyEntity.class),

    // 未读短信
    SKEY_TEL_MESSAGE(IEntity.SKEY_TEL_MESSAGE, 1, MissedMessageEntity.class),

    // 未读推送消息
    SKEY_PUSH_MESSAGE(IEntity.SKEY_PUSH_MESSAGE, 1, PushMessageEntity.class),

    // 天气预报
    SKEY_WEATHER(IEntity.SKEY_WEATHER, 1, WeatherEntity.class),

    // WIFI状态
    SKEY_WIFI(IEntity.SKEY_WIFI, 1, WiFiEntity.class),

    // 一键内存清理
    SKEY_MEM_CLEANNER(IEntity.SKEY_MEM_CLEANNER, 1, MemCleanEntity.class),

    // 电池省电管理
    SKEY_POWER_SAVER(IEntity.SKEY_POWER_SAVER, 1, PowerSavingEntity.class),

    // 随走随听
    SKEY_RANDOMWALK("skey_randomwalk", 1, RandomwalkEntity.class),

    // 应用程序
    SKEY_APPLICATION(IEntity.SKEY_APPLICATION, 1, ApplicationEntity.class),

    // 系统自带播放控制
    SKEY_MEDIA_CONTROL("skey_media_control", 1, MediaControlEntity.class),

    /**
     * This key and the next, like the random-walk and media-control keys, are literal strings with
     * no matching IEntity constant.
     */
    SKEY_TIME_SCHEDULE("skey_time_schedule", 1, TimeScheduleEntity.class),

    SKEY_TIME_SCHEDULE1("skey_time_schedule1", 1, TimeSchedule1Entity.class);

    private final String skey;
    private final int defaultValue;
    /**
     * Compared by equality with an entity's runtime class, so each entry matches one concrete
     * class.
     */
    private final Class<?> effectClass;

    private EntityKey(String _skey, int _defaultValue, Class<?> clazz) {
        this.skey = _skey;
        this.defaultValue = _defaultValue;
        this.effectClass = clazz;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public Class<?> getEffectClass() {
        return effectClass;
    }

    public String getSkey() {
        return skey;
    }
}
