package com.elvator.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.elvator.lockscreen.kc.R;

/**
 * One row of a list screen: title, description, icon and spoken text, its selection state, and the
 * style hooks the list adapter reads (null from a hook means the static default).
 */
@SuppressWarnings("rawtypes")
public class SelectableItem implements Comparable {

	/** Font size in pixels and colour of a row's text. */
	public static class TextFont {
		public final float size;
		public final int color;

		public TextFont(float size, int color) {
			this.size = size;
			this.color = color;
		}
	}

	/**
	 * Stays -1 unless a constructor or subclass sets it.
	 */
	public long itemId = -1;
	private String title;
	private CharSequence description;
	/**
	 * -1 means no resource icon. A drawable can still come from icon.
	 */
	private int iconId = -1;
	private Drawable icon;
	private boolean selectable = false;
	private boolean selected = false;

	public SelectableItem() {
	}

	public SelectableItem(int id, String title, CharSequence description, int iconId, Drawable icon) {
		this.itemId = id;
		this.title = title;
		this.description = description;
		this.iconId = iconId;
		this.icon = icon;
	}

	protected String getItem() {
		return title;
	}

	protected String getDescription() {
		return description != null ? description.toString() : null;
	}

	protected Drawable getIcon() {
		return icon;
	}

	/** The title, and the description after a comma when there is one. */
	protected String getSpeakString() {
		String des = getDescription();
		// For example, title "Wi-Fi" with description "On" gives "Wi-Fi,On". A null or empty
		// description gives the title alone.
		return des == null || des.length() == 0 ? getItem() : getItem() + "," + des;
	}

	public String getDetailedIntro() {
		return null;
	}

	/**
	 * What a list speaks for this row; a row made selectable by setSelectable (multi-select) adds
	 * its selection state. Rows that override isSelectable speak their own state.
	 */
	public String getCommonSpeakString(Context context) {
		String text = getSpeakString();
		// Reads the field, not isSelectable(), so a subclass overriding isSelectable gets no state
		// added here.
		if (selectable) {
			text += "," + context.getString(isSelected() ? R.string.selected : R.string.not_selected);
		}
		return text;
	}

	public CharSequence getTransFormedCommonTitle() {
		String item = getItem();
		// Never null. A missing title becomes an empty string.
		return item != null ? item : "";
	}

	public CharSequence getCommonDescription() {
		return getDescription();
	}

	/** A second description line; rows have none unless a subclass gives one. */
	public CharSequence getCommonDescription2() {
		return null;
	}

	public Drawable getCommonIcon(Context context) {
		return getIcon();
	}

	public int getCommonIconId() {
		return iconId;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Shown with the multi-select mark: a selected row while selection is on. */
	public boolean isMultiSelected() {
		// Goes through isSelectable(), so a subclass override decides this too.
		return isSelectable() && isSelected();
	}

	public boolean isClickable() {
		return true;
	}

	public boolean isSwitchable() {
		return false;
	}

	/** Orders rows by title. */
	@Override
	public int compareTo(Object another) {
		String a = getItem();
		String b = another instanceof SelectableItem ? ((SelectableItem) another).getItem() : null;
		// Null titles sort first, and two nulls are equal. Anything that is not a SelectableItem
		// counts as a null title, so every titled row sorts after it.
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		return a.compareTo(b);
	}

	public Drawable getBackground(Context context) {
		return null;
	}

	public TextFont getTitleFont(Context context) {
		return null;
	}

	public TextFont getDesFont(Context context) {
		return null;
	}

	public Rect getIconSize(Context context) {
		return null;
	}

	/** Height of a row with a second description line. */
	public int getItemHeight2(Context context) {
		// This is a layout-params value, not a pixel count.
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	/** Rows are recycled, so the defaults reset what another row's style set. */
	public static Drawable getDefBackground(Context context) {
		return new ColorDrawable(Color.TRANSPARENT);
	}

	public static TextFont getDefTitleFont(Context context) {
		// getDimensionPixelSize gives whole pixels, so TextFont.size is in px, not sp.
		return new TextFont(context.getResources().getDimensionPixelSize(R.dimen.common_list_item_title_size_normal),
				context.getResources().getColor(R.color.common_list_item_title_color_normal_2));
	}

	public static TextFont getDefDesFont(Context context) {
		return new TextFont(context.getResources().getDimensionPixelSize(R.dimen.common_list_item_des_size_normal),
				context.getResources().getColor(R.color.common_list_item_des_color_normal_2));
	}

	/** 48dp square. */
	public static Rect getDefIconSize(Context context) {
		// For example, density 2.0 gives 96 px. The cast truncates, so density 1.33 gives 63, not
		// 64.
		int side = (int) (48 * context.getResources().getDisplayMetrics().density);
		return new Rect(0, 0, side, side);
	}
}
