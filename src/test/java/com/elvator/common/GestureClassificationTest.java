package com.elvator.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SystemUtils.detectGesture on a 720x1280 screen: move limit 240, bigMoveY 426, minMoveDist 40, long press 500 ms. */
@RunWith(RobolectricTestRunner.class)
public class GestureClassificationTest {

	@Before
	public void screen() {
		// Both need the size: the limits in the class comment are the ones for 720x1280.
		SystemUtils.initScreenSize(720, 1280);
		Speaker.getInstance().setScreenSize(720, 1280);
	}

	/** n points in a straight line from (x0,y0) to (x1,y1) over ms milliseconds. */
	private static List<TouchPoint> track(int x0, int y0, int x1, int y1, int n, long ms) {
		List<TouchPoint> t = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			// Math.max keeps n == 1 from dividing by zero; integer steps, so 100 to 500 in 5
			// points gives 100, 200, 300, 400, 500, at times from 1000 ms.
			t.add(new TouchPoint(x0 + (x1 - x0) * i / Math.max(1, n - 1), y0 + (y1 - y0) * i / Math.max(1, n - 1), 1000 + ms * i / Math.max(1, n - 1)));
		}
		return t;
	}

	private static int one(List<TouchPoint> t) {
		// An empty second track means a one-finger gesture.
		return SystemUtils.detectGesture(t, new ArrayList<TouchPoint>());
	}

	@Test
	public void oneFinger() {
		assertEquals(257, one(track(100, 600, 500, 620, 5, 200)));  // right
		assertEquals(258, one(track(500, 600, 100, 580, 5, 200)));  // left
		assertEquals(260, one(track(360, 200, 380, 900, 5, 200)));  // down
		assertEquals(259, one(track(360, 900, 340, 200, 5, 200)));  // up
		assertEquals(261, one(track(360, 600, 370, 610, 3, 80)));   // tap
		assertEquals(267, one(track(360, 600, 365, 605, 3, 700)));  // long press
		assertEquals(0, one(track(360, 600, 360, 600, 1, 0)));     // a single point
		assertEquals(0, one(track(100, 600, 500, 620, 3, 200)));    // a swipe needs 4 points
		assertEquals(0, one(track(100, 600, 300, 620, 5, 200)));    // 200 px is short of 240
		// 400 px on both axes, so neither direction dominates and nothing is reported.
		assertEquals(0, one(track(100, 300, 500, 700, 5, 200)));    // diagonal
		assertEquals(0, one(track(100, 600, 500, 620, 5, 700)));    // too slow for a swipe
		assertEquals(0, one(track(20, 600, 25, 605, 3, 700)));      // long press in the edge margin
		assertEquals(0, SystemUtils.detectGesture(track(360, 900, 365, 905, 3, 80), null, true)); // slow mode: tap low on the screen
		assertEquals(261, SystemUtils.detectGesture(track(360, 300, 365, 305, 3, 80), null, true));
	}

	@Test
	public void twoFingers() {
		// Two fingers held in place, split by duration as with one finger: 100 ms and 700 ms fall
		// either side of the 500 ms long press.
		assertEquals(266, SystemUtils.detectGesture(track(300, 600, 305, 605, 3, 100), track(450, 600, 452, 603, 3, 100)));
		assertEquals(268, SystemUtils.detectGesture(track(300, 600, 305, 605, 3, 700), track(450, 600, 452, 603, 3, 700)));
		assertEquals(262, SystemUtils.detectGesture(track(100, 500, 500, 520, 5, 200), track(100, 700, 500, 720, 5, 200)));
		assertEquals(263, SystemUtils.detectGesture(track(500, 500, 100, 520, 5, 200), track(500, 700, 100, 720, 5, 200)));
		assertEquals(265, SystemUtils.detectGesture(track(300, 200, 320, 900, 5, 200), track(450, 200, 470, 900, 5, 200)));
		assertEquals(264, SystemUtils.detectGesture(track(300, 900, 320, 200, 5, 200), track(450, 900, 470, 200, 5, 200)));
		assertEquals(0, SystemUtils.detectGesture(track(100, 500, 500, 520, 5, 200), track(500, 700, 100, 720, 5, 200))); // fingers disagree
	}
}
