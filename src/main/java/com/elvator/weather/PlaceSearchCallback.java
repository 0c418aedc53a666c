/*
 * Parses the place-search response into places in onResponse, then onComplete pushes a
 * PlaceListForm that lists them and saves the chosen place through the search handler's
 * CitySelectActivity.
 */
package com.elvator.weather;

import base.app.ui.dialog.HttpDialog;

import com.alibaba.fastjson.JSON;
import com.elvator.weather.bean.Place;

import java.util.List;

class PlaceSearchCallback extends HttpDialog.ResponseCallback {
	final SearchInputHandler searchHandler;	
	List<Place> places;
	
	PlaceSearchCallback(SearchInputHandler searchHandler) {
		this.searchHandler = searchHandler;
	}

	@Override
	public int onResponse(String response) {
		this.places = JSON.parseArray(response, Place.class);
		return super.onResponse(response);
	}

	@Override
	public boolean onComplete() {
		this.searchHandler.activity.pushPage(new PlaceListForm(this, this.searchHandler.activity));
		return true;
	}
}
