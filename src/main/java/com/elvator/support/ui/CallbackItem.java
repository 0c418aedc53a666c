/*
 * A list entry carrying an optional tap action, which speaks its name and then its description.
 */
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

    public CallbackItem(String name, ItemCallback callback) {
        this(name, "", callback);
    }

    public CallbackItem(String name, String description, ItemCallback callback) {
        super(0, name, description);
        this.callback = callback;
    }

	public CallbackItem(int id, String name) {
		super(id, name, "");
		this.callback = null;
	}

    public ItemCallback getCallback() {
        return callback;
    }

    @Override
    protected String getSpeakString() {
        // Only a null description is dropped. Any other value, including the blank one the
        // two-argument constructor passes, is joined after a comma, so name Save with description
        // Now speaks as Save,Now.
        if (getDescription() != null) {
            return getItem() + "," + getDescription();
        } else {
            return getItem();
        }
    }
}
