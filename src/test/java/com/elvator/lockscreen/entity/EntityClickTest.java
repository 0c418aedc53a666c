package com.elvator.lockscreen.entity;

import static com.elvator.common.ListFormTest.spoken;
import static com.elvator.lockscreen.entity.EntityVisibilityTest.insert;
import static com.elvator.lockscreen.entity.EntityVisibilityTest.list;
import static com.elvator.lockscreen.entity.EntityVisibilityTest.settle;
import static com.elvator.lockscreen.entity.EntityVisibilityTest.shown;
import static com.elvator.lockscreen.entity.EntityVisibilityTest.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.Settings;
import android.provider.Telephony;
import android.widget.ListAdapter;

import com.elvator.common.Config;
import com.elvator.common.Speaker;
import com.elvator.lockscreen.DbHelper;
import com.elvator.lockscreen.LockScreenHiddenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** An entity run from the lock screen opens its app or screen, toggles its mode or speaks its result. */
@RunWith(RobolectricTestRunner.class)
public class EntityClickTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void stop() {
		// Uses the same teardown as EntityVisibilityTest, so both leave the same state behind.
		new EntityVisibilityTest().stop();
	}

	/** Starts the service and the hidden activity the overlay acts through, as the service's screen-on does. */
	private void lockScreen() {
		startService();
		Robolectric.buildActivity(LockScreenHiddenActivity.class,
				new Intent(app, LockScreenHiddenActivity.class).putExtra("fromService", true)).setup();
		settle();
		// Drains the starts made while locking, so run() sees only what the click itself started.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// Drops speech from locking, so spoken() holds only what the test caused.
		ShadowLog.clear();
	}

	/** Runs the overlay's row of that entity (a swipe right on it); returns the activity it started, if any. */
	private Intent run(Class<? extends Entity> cls) {
		ListAdapter adapter = list().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).getClass() == cls) {
				// No row view is needed; the position also serves as the id.
				list().performItemClick(null, i, i);
				settle();
				// Null when the entity started no activity.
				return shadowOf(app).getNextStartedActivity();
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not on the lock screen");
	}

	@Test
	public void launcherEntitiesOpenTheirAppOrScreen() {
		EntityVisibilityTest.providers();
		// Each row gives its entity something to show: an unread SMS, a new missed call and a
		// schedule due now.
		insert(Telephony.Sms.Inbox.CONTENT_URI, "read", 0);
		insert(CallLog.Calls.CONTENT_URI, "type", CallLog.Calls.MISSED_TYPE, "new", 1);
		insert(android.net.Uri.parse("content://com.elvator.phoneapp.clock/schedules"), "type", 2, "remark", "Dentist",
				"schedule_time", System.currentTimeMillis(), "advence_hours", 0);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(IEntity.SKEY_DM_CLOCK, 1)
				.putInt(IEntity.SKEY_DM_DESKTOP, 1).putInt(IEntity.SKEY_ORI_DESKTOP, 1).commit();
		// Two home apps are registered, so the two desktop entities each have a home activity of
		// their own.
		for (String pkg : new String[] { "com.elvator.desktop.kc", "com.android.launcher3" }) {
			ResolveInfo home = new ResolveInfo();
			home.activityInfo = new ActivityInfo();
			home.activityInfo.packageName = pkg;
			home.activityInfo.name = pkg + ".Home";
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		}
		lockScreen();
		Object[][] table = {
				{ DateTimeEntity.class, "com.elvator.calendar.view.MainActivity", null, null },
				{ WeatherEntity.class, "com.elvator.weather.WeatherActivity", null, null },
				{ MissedCallEntity.class, "com.elvator.phonepackage.CallHistory", "InvokeType", 2 },
				{ ClockControllerEntity.class, "com.elvator.lockscreen.feature.ClockOptionActivity", "mode", true },
				{ TimeScheduleEntity.class, "com.elvator.lockscreen.feature.ClockOptionActivity", "mode", false },
				{ MediaControlEntity.class, "com.elvator.phoneapp.MediaControlActivity", null, null },
				{ ElvatorDesktopEntity.class, "com.elvator.lockscreen.Desktop", null, null },
				{ OriginDesktopEntity.class, "com.android.launcher3.Home", null, null } };
		for (Object[] row : table) {
			@SuppressWarnings("unchecked")
			Intent started = run((Class<? extends Entity>) row[0]);
			assertNotNull(row[0] + " started nothing", started);
			assertEquals(row[1], started.getComponent().getClassName());
			if (row[2] != null) {
				assertEquals(row[3], started.getExtras().get((String) row[2]));
			}
		}
		Intent messaging = run(MissedMessageEntity.class);
		// Messaging is opened through a selector with the messaging category, not a named
		// component.
		assertTrue(messaging.getSelector().hasCategory(Intent.CATEGORY_APP_MESSAGING));
	}

	@Test
	public void powerSavingAndLocationReportToggleTheirModeAndSayIt() {
		lockScreen();
		assertEquals("Power saving: Off", shown(PowerSavingEntity.class));
		// Toggling starts no activity.
		assertNull(run(PowerSavingEntity.class));
		assertEquals("Power saving: On", shown(PowerSavingEntity.class));
		assertTrue(Speaker.getInstance().getBoolean("PowerModeEnabled", false));
		// Power saving sets the backlight to 30 and turning it off sets it to 155.
		assertEquals(30, Settings.System.getInt(app.getContentResolver(), "screen_brightness", -1));
		run(PowerSavingEntity.class);
		assertEquals("Power saving: Off", shown(PowerSavingEntity.class));
		assertEquals(155, Settings.System.getInt(app.getContentResolver(), "screen_brightness", -1));

		assertEquals("Location report: Off", shown(RandomwalkEntity.class));
		run(RandomwalkEntity.class);
		assertEquals("Location report: On", shown(RandomwalkEntity.class));
		assertEquals(1, Config.getInstance().getInt(EntityKey.SKEY_RANDOMWALK.getSkey(), 0));
		run(RandomwalkEntity.class);
		assertEquals("Location report: Off", shown(RandomwalkEntity.class));
		// Each toggle is spoken, in order.
		assertEquals("[Turned on, Turned off, Turned on, Turned off]", spoken().toString());
	}

	@Test
	public void pushMessagesAreReadOutOldestFirstThenMarkedRead() {
		DbHelper db = new DbHelper(app);
		// Only rows with msgState 0 are counted, so Old is left out of the count of 2.
		db.getWritableDatabase().execSQL("insert into msg_info (msgStr, msgTime, msgState) values ('Second', 20, 0), ('First', 10, 0), ('Old', 5, 1)");
		lockScreen();
		assertEquals("Unread notifications: 2", shown(PushMessageEntity.class));
		db.getWritableDatabase().execSQL("insert into msg_info (msgStr, msgTime, msgState) values ('Third', 30, 0)");
		// Inserting alone does not refresh the entity; the manager has to be told of the new push.
		EntityManager.getDefault().onChanged(IEntity.MSG_NEW_PUSH);
		settle();
		assertEquals("Unread notifications: 3", shown(PushMessageEntity.class));
		run(PushMessageEntity.class);
		// Read in msgTime order, not in insert order, and Old is already read, so it is skipped.
		assertEquals("[First。Second。Third。]", spoken().toString());
		// With nothing unread left, the entity is no longer shown.
		assertNull(shown(PushMessageEntity.class));
	}

	@Test
	public void memoryCleanSpeaksWhatItFreed() {
		lockScreen();
		// Called directly rather than through a row click.
		EntityManager.getDefault().getEntity(MemCleanEntity.class).OnItemClicked(LockScreenHiddenActivity.getInstance());
		settle();
		assertEquals("[No memory to free]", spoken().toString());
	}

	/** Before Android 5 EntityManager lists these two instead of MediaControlEntity; built here as init does. */
	@Test
	public void bookAndMusicControlShowWhilePlayingAndOpenThePlayerOrSayItIsMissing() {
		lockScreen();
		Object[][] table = {
				{ new BookControllerEntity(), "DMBookPlaying", "com.elvator.book.kc", "com.elvator.book.BookContentRead", "No book is being read" },
				{ new MusicControllerEntity(), "DMMusicPlaying", "com.elvator.music.kc", "com.elvator.music.MusicPlayUI", "The music player is not installed" } };
		for (Object[] row : table) {
			Entity entity = (Entity) row[0];
			// Copies getHt() from an entity that is already listed.
			entity.setHt(EntityManager.getDefault().getEntities().get(0).getHt());
			EntityManager.getDefault().getEntities().add(entity);
			settle();
			assertNull(shown(entity.getClass()));
			// The entity shows only while its playing flag is 1.
			Settings.System.putInt(app.getContentResolver(), (String) row[1], 1);
			settle();
			assertNotNull(shown(entity.getClass()));

			ShadowLog.clear();
			// Without the app installed, the click starts nothing, speaks that the app is missing
			// and hides the entity.
			assertNull(run(entity.getClass()));
			assertEquals("[" + row[4] + "]", spoken().toString());
			assertNull(shown(entity.getClass()));

			PackageInfo info = new PackageInfo();
			info.packageName = (String) row[2];
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = (String) row[2];
			shadowOf(app.getPackageManager()).installPackage(info);
			// The entity hid after the failed run, so the flag is set again to show it.
			Settings.System.putInt(app.getContentResolver(), (String) row[1], 1);
			settle();
			assertEquals(row[3], run(entity.getClass()).getComponent().getClassName());
			// Removed and disposed so the next row starts from the listed entities alone.
			EntityManager.getDefault().getEntities().remove(entity);
			entity.dispose();
		}
	}
}
