/*
 * A page that lets every item be toggled on or off, with a select-all entry kept at index 0 of the
 * shared item list. Tapping that entry selects everything and swaps it for a deselect-all entry.
 * Tapping the deselect-all entry clears everything and swaps back.
 */
package com.elvator.support.ui;

import app.util.SpeechUtil;
import app.util.StringRes;

import com.elvator.common.ListItem;
import com.elvator.common.SelectableItem;

import java.util.List;

public abstract class MultiSelectPage extends PageHandler {

    protected ListItem selectAllEntry;
    protected ListItem deselectAllEntry;

    protected MultiSelectPage(CommonListActivity activity) {
        super(activity);
        selectAllEntry = new ListItem(0, activity.getString(com.elvator.lockscreen.kc.R.string.select_all));
        deselectAllEntry = new ListItem(0, activity.getString(com.elvator.lockscreen.kc.R.string.deselect_all));
    }

    @Override
    public void onEntryClick(ListItem item) {
        // Entries are matched by identity, so only these two objects toggle; a tap on any other
        // list entry just refreshes the list.
        if (item == selectAllEntry) {
            setAllSelected(true);
            getPageItems().set(0, deselectAllEntry);
            SpeechUtil.log(activity.getString(StringRes.all_selected));
        } else if (item == deselectAllEntry) {
            setAllSelected(false);
            getPageItems().set(0, selectAllEntry);
            SpeechUtil.log(activity.getString(StringRes.deselected));
        }
        refreshList();
    }

    @Override
    public void onSimpleClick(SelectableItem item) {
        item.setSelected(!item.isSelected());
        SpeechUtil.log(activity.getString(item.isSelected() ? StringRes.selected : StringRes.not_selected));
        refreshList();
    }

    @Override
    public void loadItems(List<SelectableItem> items) {
        for (SelectableItem item : items) {
            item.setSelectable(true);
        }
        // Index 0 is reserved for the toggle entry, which setAllSelected skips. For example, with
        // [select-all, A, B], a tap on select-all marks A and B and puts deselect-all at index 0.
        items.add(0, selectAllEntry);
    }

    protected void setAllSelected(boolean selected) {
        List<SelectableItem> items = getPageItems();
        for (int i = 1; i < items.size(); i++) {
            items.get(i).setSelected(selected);
        }
    }

    @Override
    public String getTitle() {
        return activity.getString(StringRes.enter_multi_select);
    }

    public abstract void onLongPressCurrent();

    public void clearSelection() {
        for (SelectableItem item : getPageItems()) {
            item.setSelectable(false);
            item.setSelected(false);
        }
    }
}
