package com.elvator.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatTest {

	@Test
	public void englishTimePadsMinutesAndSecondsAndMarksTheHalfDay() {
		Context context = RuntimeEnvironment.getApplication();
		// The formatting follows this system 12/24 setting.
		Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
		// The fourth argument adds seconds; the hour is not padded but minutes and seconds are, so
		// 9, 5, 7 gives 9:05:07.
		assertEquals("9:05:07AM", SystemUtils.formatTime(context, 9, 5, 7, true, false));
		// In 12-hour mode 13 shows as 1 with PM; the fifth argument puts the prefix seen here in
		// front.
		assertEquals("[n2]1:30PM", SystemUtils.formatTime(context, 13, 30, 0, false, true));
		Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
		// In 24-hour mode the hour stays 13 and no half-day mark is added.
		assertEquals("13:00", SystemUtils.formatTime(context, 13, 0, 0, false, false));
	}
}
