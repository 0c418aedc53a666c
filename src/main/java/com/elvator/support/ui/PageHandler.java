/*
 * Base for one page of the list activity, which fills the activity's single shared item list and
 * acts as that page's click listener. loadForm and reload both clear the list and call loadItems,
 * so each page rebuilds it from scratch. reload then refreshes the adapter. Subclasses override
 * the default hooks, which do nothing or answer false.
 */
package com.elvator.support.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.util.SpeechUtil;

import com.elvator.common.ListItem;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SelectableItem;

import java.util.List;

public abstract class PageHandler implements AdapterView.OnItemClickListener, ListTouchFormActivity.FormLoader {

	protected final CommonListActivity activity;

	public PageHandler(CommonListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadForm() {
		List<SelectableItem> items = activity.getItems();
		items.clear();
		loadItems(items);
	}

	public abstract void loadItems(List<SelectableItem> items);

	public String getSubtitle() {
		return null;
	}

	public String getSpeakTitle() {
		return getTitle();
	}

	public abstract String getTitle();

	public boolean isEditable() {
		return false;
	}

	public boolean isLongPressEnabled() {
		return false;
	}

	public boolean hasBackAction() {
		return false;
	}

	public void onShow() {
	}

	public void onEntryClick(ListItem item) {
	}

	public void onSimpleClick(SelectableItem item) {
	}

	public void reload() {
		List<SelectableItem> items = getPageItems();
		items.clear();
		loadItems(items);
		refreshList();
	}

	public void refreshList() {
		activity.getItemAdapter().notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every tap is spoken first. A CallbackItem with an action, or an InfoItem whose onClick
		// returns true, stops there. A CallbackItem without an action, or an InfoItem returning
		// false, falls through to onEntryClick because both are ListItems. Other items go to
		// onSimpleClick.
		SelectableItem element = activity.getItems().get(position);
		SpeechUtil.log(element.getCommonSpeakString(activity));
		if (element instanceof CallbackItem) {
			CallbackItem callbackItem = (CallbackItem) element;
			CallbackItem.ItemCallback callback = callbackItem.getCallback();
			if (callback != null) {
				callback.onAction(callbackItem);
				return;
			}
		} else if (element instanceof InfoItem) {
			InfoItem infoItem = (InfoItem) element;
			if (infoItem.onClick(infoItem)) {
				return;
			}
		}
		if (element instanceof ListItem) {
			onEntryClick((ListItem) element);
		} else {
			onSimpleClick(element);
		}
	}

	public List<SelectableItem> getPageItems() {
		return activity.getItems();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public interface ValueCallback {
		void onValue(Object value);
	}
}
