package com.elvator.lockscreen.entity;

import android.content.Context;

import com.elvator.common.Speaker;
import com.elvator.lockscreen.kc.R;

import geo.lookup.GoogleLocationHelper;

/**
 * Random walk: while on, the current address is spoken at the set interval; a click toggles it.
 */
public class RandomwalkEntity extends Entity {
	private final GoogleLocationHelper helper = GoogleLocationHelper.getInstance(context);

	public RandomwalkEntity() {
		// The helper re-arms location updates through this handler after each spoken address.
		helper.setHandler(handler);
		updateText();
	}

	private void updateText() {
		displayText = context.getString(R.string.randomwalk) + ": "
				+ context.getString(helper.isRandomWalkEnabled() ? R.string.switch_on : R.string.close);
	}

	@Override
	public void OnItemClicked(Context context) {
		helper.toggleRandomWalk();
		Speaker.getInstance().speak(context.getString(helper.isRandomWalkEnabled() ? R.string.value_switch_on : R.string.value_switch_off));
		updateText();
		refreshLockScreen(displayText);
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.ic_randomwalk;
	}

	@Override
	public boolean isPasswordProteced() {
		return false;
	}

	@Override
	public void start() {
		helper.startIfNeeded();
		updateText();
		refreshLockScreen(displayText);
	}
}
