package com.elvator.common;

/**
 * A command row: cmdStrId names the command (often the string id of its title), cmdStr is the
 * title, cmdDes the description (a value or state), detailedIntro a longer explanation.
 */
public class ListItem extends SelectableItem {

	public int cmdStrId;
	public String cmdStr;
	public String cmdDes;
	public String detailedIntro;

	public ListItem() {
	}

	public ListItem(int cmdStrId, String cmdStr) {
		// A row with no description.
		this(cmdStrId, cmdStr, null);
	}

	public ListItem(int cmdStrId, String cmdStr, String cmdDes) {
		this.cmdStrId = cmdStrId;
		this.cmdStr = cmdStr;
		this.cmdDes = cmdDes;
		// itemId follows cmdStrId, so the row is identified by its command id.
		this.itemId = cmdStrId;
	}

	@Override
	protected String getItem() {
		return cmdStr;
	}

	@Override
	protected String getDescription() {
		return cmdDes;
	}

	@Override
	public String getDetailedIntro() {
		return detailedIntro;
	}

	/** Drawable id of the row's icon; -1 for none. */
	protected int getIconResourceId() {
		return -1;
	}

	@Override
	public int getCommonIconId() {
		return getIconResourceId();
	}
}
