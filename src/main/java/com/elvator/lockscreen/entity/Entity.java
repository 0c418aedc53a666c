/*
 * Base class for the lock-screen list items. It supplies default fonts, background, ordering by
 * weight, and a visibility check driven by an integer preference found through the EntityKey
 * table. EntityManager creates each subclass, sets its weight, and hands it the shared background
 * HandlerThread through setHt; after that, subclasses post work to htHandler. Fonts and background
 * are built from resources on first request and cached per instance. The base start, stop, dispose
 * and OnItemClicked do nothing, so subclasses override the ones they need.
 */
package com.elvator.lockscreen.entity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;

import com.elvator.common.ListItem;
import com.elvator.common.SelectableItem;
import com.elvator.lockscreen.LockScreenHiddenActivity;
import com.elvator.lockscreen.LockScreenService;
import com.elvator.lockscreen.kc.R;

/**
 * 为解锁界面各子项抽象实体<br>
 * 判断是否可见
 *
 */
public abstract class Entity extends ListItem implements IEntity {
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * entity, and that thread must have a looper.
     */
    Handler handler = new Handler();
    /**
     * 实体上下文
     */
    final Context context = LockScreenService.getInstance();
    /**
     * Initialized from the context field declared just above it, so field order matters here;
     * isVisiable reads its switches from this store.
     */
    protected SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);

    private HandlerThread ht;
    /**
     * 后台线程&#160;handler
     */
    Handler htHandler;
    /**
     * Returned by getItem and spoken through getSpeakString; subclasses set it in their
     * constructors or in background tasks.
     */
    protected String displayText;
    /**
     * Set by EntityManager to the class's index in its list; a lower weight sorts earlier.
     */
    protected int weight;
    private SelectableItem.TextFont titleFont, desFont;
    private ColorDrawable bgColorDrawable;

    public void OnItemClicked(Context context) {

    }

    @Override
    public int compareTo(Object another) {
        if (another instanceof Entity) {
            // Ascending by weight: weights 2 and 5 give -3, so the weight-2 item comes first.
            return getWeight() - ((Entity) another).getWeight();
        }
        // Items that are not entities fall back to the parent ordering.
        return super.compareTo(another);
    }

    @Override
    public void dispose() {

    }

    @Override
    public Drawable getBackground(Context context) {
        if (bgColorDrawable == null) {
            bgColorDrawable = new ColorDrawable(context.getResources().getColor(R.color.common_list_item_bg_normal_2));
        }
        return bgColorDrawable;
    }

    @Override
    public SelectableItem.TextFont getDesFont(Context context) {
        if (desFont == null) {
            float size = context.getResources().getDimensionPixelSize(R.dimen.common_list_item_des_size_normal);
            int color = context.getResources().getColor(R.color.common_list_item_des_color_normal_2);
            desFont = new SelectableItem.TextFont(size, color);
        }
        return desFont;
    }

    public HandlerThread getHt() {
        return ht;
    }

    @Override
    protected String getItem() {
        return displayText;
    }

    @Override
    public String getSpeakString() {
        return getItem();
    }

    @Override
    public SelectableItem.TextFont getTitleFont(Context context) {
        if (titleFont == null) {
            // Titles are 1.5 times the standard size; a 20 px dimension yields 30 px.
            float size = context.getResources().getDimensionPixelSize(R.dimen.common_list_item_title_size_normal) * 1.5f;
            int color = context.getResources().getColor(R.color.common_list_item_title_color_normal_2);
            titleFont = new SelectableItem.TextFont(size, color);
        }
        return titleFont;
    }

    @Override
    public int getWeight() {
        return weight;
    }

    @Override
    public boolean isPasswordProteced() {
        // Protected by default; MemCleanEntity overrides this to return false.
        return true;
    }

    @Override
    public boolean isVisiable() {
        EntityKey[] values = EntityKey.values();
        for (EntityKey key : values) {
            // Matches by exact runtime class, so a subclass of a listed class finds no entry. A
            // stored value above zero shows the item. When the key was never stored, the default
            // decides: the clock entry's default of 0 hides it until it is switched on.
            if (key.getEffectClass().equals(getClass())) {
                return preference.getInt(key.getSkey(), key.getDefaultValue()) > 0;
            }
        }
        // A class with no EntityKey entry is always visible.
        return true;
    }

    @Override
    public void notifyKeyChanged(String key) {

    }

    public void refreshLockScreen(final String text) {
        // Posts through handler so refreshOverlay runs on the entity's constructing thread, not on
        // the background thread that calls this, as MissedCallEntity's task does.
        handler.post(new Runnable() {
            @Override
            public void run() {
                LockScreenService.refreshOverlay();
            }
        });
    }

    /**
     * 实体自身相应数据的异步线程&#160;handler
     */
    public void setHt(HandlerThread ht) {
        this.ht = ht;
        // getLooper waits for a started thread's looper and gives null for a thread that was never
        // started; EntityManager starts its thread in its constructor.
        htHandler = new Handler(ht.getLooper());
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * override it with code to start
     */
    public void start()
    {
    }

    public void startActivityFromEntry(Intent intent)
    {
        LockScreenHiddenActivity.launchIntent(intent);
    }

    public void startActivityNoResultBackFromEntry(Intent intent)
    {
		LockScreenHiddenActivity.startIntent(intent);
    }

    /**
     * override it with code to stop
     */
    public void stop() {
    }

    @Override
    public String toString()
    {
        // Returns only the simple class name, e.g. MemCleanEntity, not the display text.
        return getClass().getSimpleName();
    }
}
