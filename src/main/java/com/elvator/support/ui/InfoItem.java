/*
 * Speaks its text, its description and, when speech logging is on, its extra text. A subclass can
 * claim a tap by returning true from onClick.
 */
package com.elvator.support.ui;

import app.util.DebugLog;
import app.util.SpeechUtil;

import com.elvator.common.ListItem;

public class InfoItem extends ListItem {

	public String extraText;

	public boolean onClick(InfoItem item) {
		return false;
	}

	public boolean isHeader() {
		return false;
	}

	@Override
	protected String getSpeakString() {
		String itemText = getItem();
		StringBuilder sb = new StringBuilder();
		// Header entries get a fixed markup prefix, and subclasses opt in by overriding isHeader.
		if (isHeader()) {
			sb.append("[n1][h1]");
		}
		sb.append(itemText);
		if (getDescription() != null) {
			sb.append(",").append(getDescription());
		}

		if (SpeechUtil.logEnabled && !SpeechUtil.isEmpty(extraText)) {
			sb.append(",").append(extraText);
		}
		DebugLog.d(sb.toString());
		return sb.toString();
	}
}
