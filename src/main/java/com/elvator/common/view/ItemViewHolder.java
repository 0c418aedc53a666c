package com.elvator.common.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvator.lockscreen.kc.R;

/**
 * The views of one list row and the row layout type it was inflated for; a view the layout lacks
 * is null.
 */
public class ItemViewHolder {
	private final TextView titleView;
	private final TextView descriptionView;
	private final TextView description2View;
	private final ImageView iconView;
	/**
	 * 0 until setViewType is called.
	 */
	private int viewType;

	/**
	 * Views are looked up once per inflated row; a view of another class under one of these ids
	 * fails the cast here.
	 */
	public ItemViewHolder(View row) {
		titleView = (TextView) row.findViewById(R.id.tv_list_item_title);
		descriptionView = (TextView) row.findViewById(R.id.tv_list_item_description);
		description2View = (TextView) row.findViewById(R.id.tv_list_item_description2);
		iconView = (ImageView) row.findViewById(R.id.iv_list_item_icon);
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public TextView getDescriptionView() {
		return descriptionView;
	}

	public TextView getDescription2View() {
		return description2View;
	}

	public ImageView getIconView() {
		return iconView;
	}
}
