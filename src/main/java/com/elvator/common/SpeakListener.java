package com.elvator.common;

/**
 * Told when a line given to Speaker.speakWithListener has ended: res is 0 when it was spoken to
 * the end, -1 when it was cut off or could not be spoken.
 */
public interface SpeakListener {
	/**
	 * index is the value given with the line (0 from speakSsml). res follows the rule above, once
	 * per line.
	 */
	void onFinished(int index, int res);
}
