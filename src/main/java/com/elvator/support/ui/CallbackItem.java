package com.elvator.support.ui;

import com.elvator.common.ListItem;

public class CallbackItem extends ListItem {

    public interface ItemCallback {
        void onAction(CallbackItem item);
    }

    private final ItemCallback callback;

    public CallbackItem() {
        callback = null;
    }

    public CallbackItem(String item, ItemCallback callback) {
        this(item, "", callback);
    }

    public CallbackItem(String name, String icon, ItemCallback callback) {
        super(0, name, icon);
        this.callback = callback;
    }

	public CallbackItem(int icon, String name) {
		super(icon, name, "");
		this.callback = null;
	}

    public ItemCallback getCallback() {
        return callback;
    }

    @Override
    protected String getSpeakString() {
        if (getDescription() != null) {
            return getItem() + "," + getDescription();
        } else {
            return getItem();
        }
    }
}
