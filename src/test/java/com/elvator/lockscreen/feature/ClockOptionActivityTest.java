package com.elvator.lockscreen.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.elvator.common.ListItem;
import com.elvator.lockscreen.LockScreenHiddenActivity;
import com.elvator.lockscreen.LockScreenService;
import com.elvator.lockscreen.entity.ClockControllerEntity;
import com.elvator.lockscreen.entity.EntityManager;
import com.elvator.lockscreen.entity.EntityVisibilityTest;
import com.elvator.lockscreen.entity.TimeScheduleEntity;
import com.elvator.lockscreen.kc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The countdown and schedule options that the lock screen's clock and schedule entities open
 * (the lock screen pausing and resuming around them).
 */
@RunWith(RobolectricTestRunner.class)
public class ClockOptionActivityTest {
	private Application app;
	private ActivityController<LockScreenHiddenActivity> lock;
	private ServiceController<LockScreenService> service;

	@Before
	public void lockScreen() {
		app = RuntimeEnvironment.getApplication();
		lock = Robolectric.buildActivity(LockScreenHiddenActivity.class).setup();
		// Setting up the lock activity starts the service. That same intent is used to create and
		// start it here.
		service = Robolectric.buildService(LockScreenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		service.destroy();
	}

	/** Opens the screen the lock screen started, covering the lock screen as Android would. */
	private ClockOptionActivity opened() {
		Intent intent = shadowOf(lock.get()).getNextStartedActivityForResult().intent;
		assertEquals(ClockOptionActivity.class.getName(), intent.getComponent().getClassName());
		// The lock activity is paused as a covering activity would pause it, and each test resumes
		// it at the end.
		lock.pause();
		return Robolectric.buildActivity(ClockOptionActivity.class, intent).setup().get();
	}

	private static void key(ClockOptionActivity activity, int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	@Test
	public void clockEntityOpensCountdownOptionsAndThePickGoesToThePhoneApp() {
		EntityManager.getDefault().getEntity(ClockControllerEntity.class).OnItemClicked(lock.get());
		ClockOptionActivity options = opened();
		assertEquals(app.getString(R.string.countdown), ((ListItem) options.getItems().get(0)).cmdStr);
		assertEquals(app.getString(R.string.positive_timing), ((ListItem) options.getItems().get(1)).cmdStr);

		// One step down selects the second row, positive timing, and picking it sends setType 5.
		key(options, KeyEvent.KEYCODE_DPAD_DOWN);
		key(options, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent sent;
		do { // past the speech service the screen binds
			sent = shadowOf(app).getNextStartedService();
		} while (!"com.elvator.dmvoice.countdown".equals(sent.getAction()));
		assertEquals("com.elvator.phoneapp.kc", sent.getPackage());
		assertEquals(5, sent.getIntExtra("setType", -1));
		assertTrue(options.isFinishing());
		lock.resume();
	}

	@Test
	public void scheduleEntityOpensTheDueSchedulesAndAPickOpensItInThePhoneApp() {
		TimeScheduleEntity entity = EntityManager.getDefault().getEntity(TimeScheduleEntity.class);
		entity.OnItemClicked(lock.get());
		// The provider does not exist yet on this first click.
		assertTrue(opened().getItems().isEmpty()); // the phone app is not installed: an empty page
		lock.resume();

		// the phone app's schedules: one due now, one not yet in its reminder window
		Robolectric.buildContentProvider(EntityVisibilityTest.Rows.class).create("com.elvator.phoneapp.clock");
		Uri schedules = Uri.parse("content://com.elvator.phoneapp.clock/schedules");
		long now = System.currentTimeMillis();
		// Dentist is an hour past with no advance, so it is due. Birthday is ten days off with a
		// one-hour advance, so it falls outside its window and is not listed.
		EntityVisibilityTest.insert(schedules, "id", 7, "type", 2, "remark", "Dentist", "schedule_time", now - 3600000L, "advence_hours", 0);
		EntityVisibilityTest.insert(schedules, "id", 8, "type", 0, "remark", "Birthday", "schedule_time", now + 10 * 86400000L, "advence_hours", 1);
		entity.OnItemClicked(lock.get());
		ClockOptionActivity options = opened();
		assertEquals(1, options.getItems().size());
		assertTrue(options.getItems().get(0).getCommonSpeakString(options).startsWith("Dentist"));

		key(options, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent started = shadowOf(options).getNextStartedActivity();
		assertEquals("com.elvator.clock.TimeSchedulesActivity", started.getComponent().getClassName());
		// The schedule's own id column, not its row id, is passed to the phone app.
		assertEquals(7, started.getIntExtra("id", -1));
		assertTrue(options.isFinishing());
	}
}
