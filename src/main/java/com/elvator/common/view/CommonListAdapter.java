/*
 * Binds a list of SelectableItem objects to list rows, picking one of five row layouts per item
 * from whether it has an icon, a description or a second description. getItemViewType computes a
 * layout index, and getView uses it twice: first to inflate or reuse a row, then, by lowering it
 * step by step, to decide which parts of the row to fill. A recycled row is reused only when the
 * ItemViewHolder in its tag records the same index. Items come either from the caller's list or
 * from string resource ids turned into items.
 */
package com.elvator.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DrawableIds;
import app.util.LayoutIds;
import com.elvator.common.SelectableItem;

import java.util.ArrayList;
import java.util.List;

public class CommonListAdapter extends BaseListAdapter {

	/**
	 * Each position matches a value from getItemViewType: 1 adds the icon, 2 adds the description,
	 * and 4 is the layout with a second description.
	 */
	protected static final int[] itemLayouts = {
		LayoutIds.normal_list_item_base,
		LayoutIds.normal_list_item_icon,
		LayoutIds.normal_list_item_description,
		LayoutIds.normal_list_item_icon_description,
		LayoutIds.common_list_item_icon_description2
	};
	
	protected List<? extends SelectableItem> items = null;
	protected LayoutInflater inflater = null;
	private Context context = null;
	
	public CommonListAdapter(Context context, List<? extends SelectableItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	public CommonListAdapter(Context context, final int[] strs) {
		this(context, buildItems(context, strs));
	}
	
	/**
	 * Applies the font size in pixels and the color, then returns the view's previous size and
	 * default color, or null when either argument is null; the callers here do not use the
	 * returned value.
	 */
	private SelectableItem.TextFont swapTextFont(TextView view, SelectableItem.TextFont font) {
		SelectableItem.TextFont saved = null;
		if (view != null && font != null) {
			saved = new SelectableItem.TextFont(view.getTextSize(), view.getTextColors().getDefaultColor());
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, font.size);
			view.setTextColor(font.color);
		}
		
		return saved;
	}
	
	/**
	 * Makes one item per string resource id, holding that resource's text; getString throws
	 * Resources.NotFoundException for an unknown id.
	 */
	private static List<SelectableItem> buildItems(Context context, int[] strs) {
		List<SelectableItem> items = new ArrayList<SelectableItem>();
		for (int i = 0; i < strs.length; ++i) {
			items.add(new SelectableItem(strs[i], context.getResources().getString(strs[i]), null, -1, null));
		}
		return items;
	}
	
	@Override
	public View getView(int position, boolean selfHintSpeak, View convertView, ViewGroup parent, boolean backgroundRequested) {
		// A position at or past the count returns convertView unchanged, which may be null.
		if (getCount() <= position) {
			return convertView;
		}
		
		final SelectableItem item = items.get(position);
		boolean newView = true;
		ItemViewHolder item_holder = null;
		int viewType = getItemViewType(position);
		
		// A recycled row's tag is expected to be an ItemViewHolder; if its layout index differs
		// from this item's, a fresh row is inflated instead.
		if (convertView != null) {
			item_holder = (ItemViewHolder) convertView.getTag();
			if ( item_holder.getViewType() == viewType )
				newView = false;
		}

		if (newView) {
			// Inflates with the parent's layout params but without attaching, since the list adds
			// the row itself.
			convertView = inflater.inflate(itemLayouts[viewType], parent, false);
			item_holder = new ItemViewHolder(convertView);
			item_holder.setViewType(viewType);
			convertView.setTag(item_holder);
		}
		
		// Every row gets a background set, either the item's own or the shared default, so a
		// reused row never keeps a previous item's background.
		Drawable background = item.getBackground(context);
		if (background == null) {
			background = SelectableItem.getDefBackground(context);
		}
		convertView.setBackgroundDrawable(background);
		
		CharSequence commonTitle = item.getTransFormedCommonTitle();
		item_holder.getTitleView().setText(commonTitle.toString());
		SelectableItem.TextFont textFont = item.getTitleFont(context);
		if (textFont == null) {
			textFont = SelectableItem.getDefTitleFont(context);
		}
		
		swapTextFont(item_holder.getTitleView(), textFont);
		
		// Only the second-description layout takes a per-item row height.
		if (viewType == 4) {
			convertView.getLayoutParams().height = item.getItemHeight2(context);
			// the second-description layout also shows the description and the icon
			viewType = 3;
			CharSequence commonDescription2 = item.getCommonDescription2();
			item_holder.getDescription2View().setText(commonDescription2.toString());
			textFont = item.getDesFont(context);
			if (textFont == null) {
				textFont = SelectableItem.getDefDesFont(context);
			}
			swapTextFont(item_holder.getDescription2View(), textFont);
		}

		// Worked trace: with index 3 (icon and description), 3-2=1 so the description is filled,
		// and then --1 gives 0 so the icon is filled. Index 2 fills only the description, because
		// --0 gives -1. Index 1 skips the description and fills the icon. Index 0 fills neither.
		if (viewType - 2 >= 0) {
			viewType -= 2;
			CharSequence commonDescription = item.getCommonDescription();
			item_holder.getDescriptionView().setText(commonDescription.toString());
			textFont = item.getDesFont(context);
			if (textFont == null) {
				textFont = SelectableItem.getDefDesFont(context);
			}
			swapTextFont(item_holder.getDescriptionView(), textFont);
		}
		
		if (--viewType >= 0) {
			ImageView imageView = item_holder.getIconView();
			Drawable drawable = null;
            // The multi-selected marker takes the place of the item's icon. When no drawable
            // resolves, the image view keeps whatever drawable it already had.
            if (item.isMultiSelected()) {
                drawable = context.getResources().getDrawable(DrawableIds.multi_selected);
            }
            else {
                drawable = item.getCommonIcon(context);
            }
			
			if (drawable == null) {
				try {
					drawable = context.getResources().getDrawable(item.getCommonIconId());
				}
				catch (Resources.NotFoundException e) {
				}	
			}
			if (drawable != null) {
				imageView.setImageDrawable(drawable);
			}
			
			// The icon's width and height come from the item's Rect, or from the default size when
			// the item gives none.
			Rect size = item.getIconSize(context);
			if (size == null) {
				size = SelectableItem.getDefIconSize(context);
			}
			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
			layoutParams.width = size.width();
			layoutParams.height = size.height();
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public SelectableItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns -1 for a position past the end or a null entry.
		if (getCount() <= position || items.get(position) == null) return -1;

		return items.get(position).itemId;
	}
	
	@Override
	public int getItemViewType(int position) {
		// A non-empty second description always gives 4. Otherwise the index is a sum: an icon
		// drawable or an icon id other than -1 adds 1, and a non-empty description adds 2. For
		// example, icon id 5 with description "x" gives 3, the icon-and-description layout.
		SelectableItem item = items.get(position);
		
		if (item.getCommonDescription2() != null && item.getCommonDescription2().toString().length() != 0) {
			return 4;
		}
		else {
			return (0 + 
					((item.getCommonIcon(context) == null && item.getCommonIconId() == -1) ? 0 : 1) + 
					((item.getCommonDescription() == null || item.getCommonDescription().toString().length() == 0) ? 0 : 2));
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// Five view types, one for each entry in itemLayouts.
		return itemLayouts.length;
	}	
}
