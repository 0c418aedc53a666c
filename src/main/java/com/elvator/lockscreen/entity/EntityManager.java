/*
 * Singleton that builds the lock-screen items from a fixed list of classes, keeps them in list
 * order, and passes preference changes on to them. init stops and disposes any existing items,
 * then creates each listed class through its public no-argument constructor. Each new item gets
 * its list index as its weight and the shared background HandlerThread, after which init refreshes
 * the overlay and registers the preference listener once. start and stop forward to each item, and
 * getEntity looks one up by exact class. The class list is fixed when the class loads and depends
 * on the API level and device type.
 */
package com.elvator.lockscreen.entity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elvator.lockscreen.LockScreenApplication;
import com.elvator.lockscreen.LockScreenService;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 为需要使用实体的类提供实体枚举与访问接口
 *
 */
public class EntityManager {
    /**
     * Created eagerly when the class loads; its constructor starts the shared background thread.
     */
    private static EntityManager instance = new EntityManager();

    /**
     * Each class's index in this list becomes its entity's weight, so the order of insertion here
     * is the display order.
     */
    private static final ArrayList<Class<?>> EnumedItems = new ArrayList<Class<?>>();

    static {
        EnumedItems.add(com.elvator.lockscreen.entity.DateTimeEntity.class);
        EnumedItems.add(com.elvator.lockscreen.entity.TimeScheduleEntity.class);
        EnumedItems.add(com.elvator.lockscreen.entity.TimeSchedule1Entity.class);
        EnumedItems.add(com.elvator.lockscreen.entity.WeatherEntity.class);
        EnumedItems.add(com.elvator.lockscreen.entity.BatteryEntity.class);
        EnumedItems.add(com.elvator.lockscreen.entity.TelephonyEntity.class);
        EnumedItems.add(com.elvator.lockscreen.entity.WiFiEntity.class);
        EnumedItems.add(com.elvator.lockscreen.entity.MissedMessageEntity.class);
        EnumedItems.add(com.elvator.lockscreen.entity.MissedCallEntity.class);
        EnumedItems.add(com.elvator.lockscreen.entity.PushMessageEntity.class);
        EnumedItems.add(com.elvator.lockscreen.entity.ClockControllerEntity.class);

        // On API 21 and up, one media-control item takes the place of the separate book and music
        // controllers, which also shifts the weights of every later item.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            EnumedItems.add(com.elvator.lockscreen.entity.MediaControlEntity.class);//对于高版本的播放控制
        }
        else
        {
            EnumedItems.add(com.elvator.lockscreen.entity.BookControllerEntity.class);
            EnumedItems.add(com.elvator.lockscreen.entity.MusicControllerEntity.class);
        }
        EnumedItems.add(com.elvator.lockscreen.entity.PowerSavingEntity.class);
        EnumedItems.add(com.elvator.lockscreen.entity.RandomwalkEntity.class);
        EnumedItems.add(com.elvator.lockscreen.entity.OriginDesktopEntity.class);
        EnumedItems.add(com.elvator.lockscreen.entity.ElvatorDesktopEntity.class);
        // Exactly one of the two memory-clean variants is listed.
        if (LockScreenApplication.isSpecialDevice()) {
            EnumedItems.add(com.elvator.lockscreen.entity.SuMemCleanEntity.class);
        } else {
            EnumedItems.add(com.elvator.lockscreen.entity.MemCleanEntity.class);
        }
        EnumedItems.add(com.elvator.lockscreen.entity.ApplicationEntity.class);
    }

    public static EntityManager getDefault() {
        return instance;
    }

    private final List<Entity> entities = new ArrayList<Entity>();

    private boolean inited = false;

    /**
     * Shared by all entities for background work; started once in the constructor and reused by
     * every later init.
     */
    private HandlerThread ht = new HandlerThread("DefaultEntity");

    private SharedPreferences pereference;

    /**
     * 偏好变化时通知各实体；若为实体开关项则刷新锁屏
     */
    private SharedPreferences.OnSharedPreferenceChangeListener spListenner = new SharedPreferences.OnSharedPreferenceChangeListener() {

        // Runs on every key change. Each entity is notified first; then the overlay is refreshed
        // only when the key is one of the EntityKey switches, so turning an item on or off updates
        // the lock screen.
        @Override
        public void onSharedPreferenceChanged(
                SharedPreferences sharedPreferences, String key) {
            EntityManager.this.onChanged(key);
            EntityKey[] keys = EntityKey.values();
            for (EntityKey k : keys) {
                if (k.getSkey().equals(key)) {
                    LockScreenService.refreshOverlay();
                    break;
                }
            }
        }
    };

    /**
     * Count from the previous printThread call; it starts at 0, so the first call that finds any
     * matching thread logs.
     */
    private int lastThreadCount = 0;

    private EntityManager() {
        ht.start();
    }

    public void dispose() {
        // init must have run first, because pereference is assigned only there. Clearing inited
        // lets the next init register the listener again.
        pereference.unregisterOnSharedPreferenceChangeListener(spListenner);
        inited = false;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> T getEntity(Class<T> clazz) {
        if (entities != null) {
            for (Entity e : entities) {
                // Exact class match, so an instance of a subclass is not returned for its parent
                // class; gives null when nothing matches.
                if (e.getClass() == clazz) {
                    return (T) e;
                }
            }
        }
        return null;
    }

    /**
     * 遍历生成各实体项，并按序号设置权重<br>
     * weight值越大，位置越靠后<br>
     * 刷新锁屏界面
     */
    public void init() {
        // A repeated init first stops and then disposes each old item, so each can release what it
        // owns, as MissedCallEntity does with its thread, before new instances replace them.
        if (entities.size() > 0) {
            for (Entity entity : entities) {
                entity.stop();
                entity.dispose();
            }
            entities.clear();
        }
        for (int i = 0; i < EnumedItems.size(); i++) {
            Class<?> classz = EnumedItems.get(i);
            try {
                Constructor<?> constructor = null;
                // getConstructor throws for a class without a public no-argument constructor. The
                // catch below skips that class, and the loop carries on with the rest.
                constructor = classz.getConstructor();
                if (constructor != null) {
                    Entity entity = (Entity) constructor.newInstance();
                    // The weight is the list index even when an earlier class failed: if index 3
                    // fails, the remaining items keep weights 0, 1, 2, 4.
                    entity.setWeight(i);
                    entity.setHt(ht);
                    entities.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The overlay is refreshed on every init, re-inits included.
        LockScreenService.refreshOverlay();

        // The listener is registered only on the first init after construction or after dispose.
        if (inited) {
            return;
        }

        pereference = PreferenceManager.getDefaultSharedPreferences(LockScreenService.getInstance());
        pereference.registerOnSharedPreferenceChangeListener(spListenner);

        inited = true;
    }

    public void onChanged(String key) {
        for (Entity ety : entities) {
            ety.notifyKeyChanged(key);
        }
    }

    /**
     * 统计名称以 Entity 结尾的线程，数量变化时打印
     */
    public void printThread() {
        List<Thread> list = new ArrayList<Thread>();
        ThreadGroup currentGroup = Thread.currentThread().getThreadGroup();
        ThreadGroup topGroup = currentGroup;
        while (currentGroup != null) {
            topGroup = currentGroup;
            currentGroup = currentGroup.getParent();
        }
        // enumerate fills at most the array's length, so doubling activeCount leaves room for
        // threads started in between.
        int estimatedSize = topGroup.activeCount() * 2;
        Thread[] slackList = new Thread[estimatedSize];

        int actualSize = topGroup.enumerate(slackList);
        Thread[] activeThreads = new Thread[actualSize];
        // Trims the unfilled tail so the loop below sees only real threads.
        System.arraycopy(slackList, 0, activeThreads, 0, actualSize);
        list.clear();
        for (Thread t : activeThreads) {
            // Matches names ending in Entity, such as the shared DefaultEntity thread and
            // MissedCallEntity's thread, which is named after its class.
            if (t.getName() != null && t.getName().endsWith("Entity")) {
                list.add(t);
            }
        }
        // Logs only when the count changes.
        if (lastThreadCount != list.size()) {
            lastThreadCount = list.size();
            Log.d("DMDT", "[后台线程] :" + lastThreadCount);
            for (Thread t : list) {
                Log.d("DMDT", t.getName());
            }
        }
    }

    public void start() {
        for (Entity entity : entities) {
            entity.start();
        }
    }

    public void stop() {
        for (Entity entity : entities) {
            entity.stop();
        }
    }
}
