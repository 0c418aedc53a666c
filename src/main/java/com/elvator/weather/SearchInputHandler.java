/*
 * Takes the text from the city-name input dialog, builds a place-search request from it and runs
 * it in an HTTP dialog titled with the search string. A PlaceSearchCallback then shows the matches
 * on the same activity.
 */
package com.elvator.weather;

import android.net.Uri;

import base.app.ui.dialog.HttpDialog;
import app.ui.dialog.InputDialog;

import com.elvator.lockscreen.kc.R;

class SearchInputHandler implements InputDialog.ResultCallback {
	final CitySelectActivity activity;

	SearchInputHandler(CitySelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String value) {
		// The text typed by the user goes into the query parameter URL-encoded as UTF-8.
		String url = String.format("https://www.weather.go.kr/w/renew2021/rest/main/place-search.do?query=%s&start=1&src=A1", Uri.encode(value));
		HttpDialog dlg = new HttpDialog(this.activity, null, this.activity.getString(R.string.search));
		dlg.request(url, new PlaceSearchCallback(this));
	}

}
