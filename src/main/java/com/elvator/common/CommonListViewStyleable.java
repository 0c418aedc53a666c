/*
 * Pairs a two-entry attribute array with index constants, so styled lookups can read the pressed
 * and selected backgrounds by position.
 */
package com.elvator.common;

import com.elvator.lockscreen.kc.R;

public final class CommonListViewStyleable {
	public static final int[] CommonListView = new int[] {
        R.attr.pressed_item_bg, R.attr.selected_item_bg
	};
	public static final int CommonListView_pressed_item_bg = 0;
	public static final int CommonListView_selected_item_bg = 1;
}
