package com.elvator.common.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter whose rows are built by the five-argument getView; the list's own getView asks for a
 * row without a spoken hint and without a requested background.
 */
public abstract class BaseListAdapter extends BaseAdapter {

	/**
	 * Every row is built here; the two flags are set by the caller, and the list's own request
	 * passes false for both.
	 */
	public abstract View getView(int position, boolean selfHintSpeak, View convertView, ViewGroup parent, boolean backgroundRequested);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(position, false, convertView, parent, false);
	}
}
