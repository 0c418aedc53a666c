package com.elvator.weather;

import com.elvator.common.SelectableItem;
import com.elvator.lockscreen.kc.R;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.PageHandler;
import com.elvator.weather.bean.Place;

import java.util.List;

/**
 * Shows the places found by a name search; picking one saves it through the activity and finishes
 * it.
 */
class PlaceListForm extends PageHandler {
	final PlaceSearchCallback callback;
	
	PlaceListForm(PlaceSearchCallback callback, CommonListActivity activity) {
		super(activity);
		this.callback = callback;
	}
	
	@Override
	public void onSimpleClick(SelectableItem item) {
		Place place = (Place)item;
		// The callback keeps the handler, and the handler keeps the activity, so this chain
		// reaches saveCity.
		callback.searchHandler.activity.saveCity(place.getTitle(), place.getLongitude(), place.getLatitude());
	}

	@Override
	public void loadItems(List<SelectableItem> items) {
		// places is set in PlaceSearchCallback.onResponse before onComplete pushes this page; an
		// empty body leaves it null, and the page is empty.
		if (callback.places != null) {
			items.addAll(callback.places);
		}
	}

	@Override
	public String getTitle() {
		return this.activity.getString(R.string.select_city);
	}
	
}
