package com.elvator.lockscreen.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.Telephony;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;

import com.elvator.common.ListItem;
import com.elvator.lockscreen.CustomListView;
import com.elvator.lockscreen.DbHelper;
import com.elvator.lockscreen.LockScreenService;
import com.elvator.lockscreen.LockScreenView;
import com.elvator.lockscreen.LockSetting;
import com.elvator.lockscreen.kc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Which entities the lock screen lists, by EntityKey default, LockSetting toggle and own condition. */
@RunWith(RobolectricTestRunner.class)
public class EntityVisibilityTest {
	static ServiceController<LockScreenService> service;

	/** The host's SMS, call log and clock-schedule providers: one table, rows as the tests write them. */
	public static class Rows extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// Values arrive as text from row(). The INTEGER affinity of these columns stores
			// numeric text as integers, so selections such as read = 0 still match.
			db.execSQL("create table t (_id integer primary key, type integer, new integer, read integer, id integer, start_time text, remark text, lunar integer, done integer, schedule_time integer, advence_hours integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return db.query("t", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			long id = db.insert("t", null, values);
			// Entities observe these URIs. Without the notification an insert or update would not
			// refresh the list.
			getContext().getContentResolver().notifyChange(uri, null);
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			int n = db.update("t", values, selection, args);
			getContext().getContentResolver().notifyChange(uri, null);
			return n;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	static void providers() {
		for (String authority : new String[] { "sms", CallLog.AUTHORITY, "com.elvator.phoneapp.clock" }) {
			Robolectric.buildContentProvider(Rows.class).create(authority);
		}
	}

	/**
	 * Arguments alternate between column name and value, so an odd count overruns the array. Every
	 * value is stored as its String.valueOf text.
	 */
	static ContentValues row(Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return values;
	}

	public static void insert(Uri uri, Object... pairs) {
		RuntimeEnvironment.getApplication().getContentResolver().insert(uri, row(pairs));
	}

	static void startService() {
		// The service is kept in the static field so stop() can destroy it whichever test class
		// started it.
		service = Robolectric.buildService(LockScreenService.class).create();
		settle();
	}

	@After
	public void stop() {
		if (service != null) {
			service.destroy();
			service = null;
		}
	}

	/** Runs what the entity threads and the main thread have queued. */
	static void settle() {
		// Work on an entity thread can post to the main thread, and the main thread can post back.
		// Three rounds drain these chains, where a single pass could leave the last hop queued.
		for (int i = 0; i < 3; i++) {
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				if (looper != Looper.getMainLooper()) {
					shadowOf(looper).idle();
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The overlay is found among the views the service added to the WindowManager. The error means
	 * the service showed no lock screen.
	 */
	static CustomListView list() {
		ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
		for (View view : wm.getViews()) {
			if (view instanceof LockScreenView) {
				return (CustomListView) view.findViewById(R.id.lock_list);
			}
		}
		throw new AssertionError("no lock screen overlay");
	}

	/** The overlay's rows: entity class name and, with texts, " = " and its shown text. */
	static List<String> overlay(boolean texts) {
		ListAdapter adapter = list().getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Entity entity = (Entity) adapter.getItem(i);
			// Rows are matched against simple class names, so an entity's toString has to give
			// that name.
			rows.add(entity + (texts ? " = " + entity.getTransFormedCommonTitle() : ""));
		}
		return rows;
	}

	static String shown(Class<? extends Entity> cls) {
		for (String row : overlay(true)) {
			if (row.startsWith(cls.getSimpleName() + " = ")) {
				// The 3 is the length of " = ". An entity missing from the list gives null.
				return row.substring(cls.getSimpleName().length() + 3);
			}
		}
		return null;
	}

	/** Picks the item of that string id on the current LockSetting form; returns its row. */
	static int pick(LockSetting screen, int strId) {
		for (int i = 0; i < screen.listItems.size(); i++) {
			if (((ListItem) screen.listItems.get(i)).cmdStrId == strId) {
				// The row index is passed as both position and id.
				screen.listView.performItemClick(null, i, i);
				settle();
				return i;
			}
		}
		throw new AssertionError(screen.getString(strId) + " not listed");
	}

	@Test
	public void freshInstallListsDefaultOnEntitiesWhoseConditionHolds() {
		startService();
		// Entities whose condition needs data (messages, calls, schedules, push) are absent
		// because no providers or rows exist yet.
		assertEquals(Arrays.asList("DateTimeEntity", "WeatherEntity", "BatteryEntity", "TelephonyEntity", "WiFiEntity",
				"MediaControlEntity", "PowerSavingEntity", "RandomwalkEntity", "ApplicationEntity"), overlay(false));
	}

	@Test
	public void lockSettingSwitchHidesAndShowsItsEntities() {
		providers();
		// Seeding a message, a missed call and a push row makes those entities' own conditions
		// hold, so only the switch decides whether they are listed.
		insert(Telephony.Sms.Inbox.CONTENT_URI, "read", 0);
		insert(CallLog.Calls.CONTENT_URI, "type", CallLog.Calls.MISSED_TYPE, "new", 1);
		new DbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("insert into msg_info (msgStr, msgTime, msgState) values ('Parcel arrived', 1, 0)");
		startService();
		LockSetting screen = Robolectric.buildActivity(LockSetting.class).setup().get();
		pick(screen, R.string.locklistsetting);
		Object[][] table = {
				{ R.string.listweather, "WeatherEntity" },
				{ R.string.listwifi, "WiFiEntity" },
				{ R.string.listmsg, "MissedMessageEntity", "MissedCallEntity" },
				{ R.string.listpush, "PushMessageEntity" },
				{ R.string.timekeeping_controller, "ClockControllerEntity" },
				{ R.string.powermode, "PowerSavingEntity" },
				{ R.string.randomwalk, "RandomwalkEntity" },
				{ R.string.native_desktop, "OriginDesktopEntity" },
				{ R.string.elvator_desktop, "ElvatorDesktopEntity" },
				{ R.string.listapp, "ApplicationEntity" },
				{ R.string.mediacontrol, "MediaControlEntity" } };
		// Every toggle on the form must have a row in the table, so a new toggle fails here until
		// it is covered.
		assertEquals(table.length, screen.listItems.size());
		for (Object[] entry : table) {
			// Each switch is flipped twice, restoring its default before the next entry is
			// checked.
			for (int flip = 0; flip < 2; flip++) {
				boolean before = overlay(false).contains(entry[1]);
				int row = pick(screen, (Integer) entry[0]);
				// After the pick, the row's description names the new state.
				assertEquals(screen.getString(before ? R.string.invisible : R.string.visible), ((ListItem) screen.listItems.get(row)).cmdDes);
				for (int k = 1; k < entry.length; k++) {
					assertEquals(entry[k] + " after switch " + flip, !before, overlay(false).contains(entry[k]));
				}
			}
		}
	}

	@Test
	public void switchesStillApplyAfterTheServiceIsCreatedAgain() {
		startService();
		service.destroy();
		startService();
		assertTrue(overlay(false).contains("WeatherEntity"));
		// Destroying and creating the service again must leave the preference listener working, so
		// the switch still hides the entity.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt(IEntity.SKEY_WEATHER, 0).commit();
		settle();
		assertFalse(overlay(false).contains("WeatherEntity"));
	}

	@Test
	public void memoryCleanerIsHiddenFromLollipopOnExceptTheSpecialDevicesOneWhichFollowsItsSwitch() {
		startService();
		// MemCleanEntity is still registered but reports itself not visible. SuMemCleanEntity is
		// visible until its switch is set to 0.
		assertTrue(EntityManager.getDefault().getEntity(MemCleanEntity.class) != null);
		assertFalse(EntityManager.getDefault().getEntity(MemCleanEntity.class).isVisiable());
		SuMemCleanEntity su = new SuMemCleanEntity();
		assertTrue(su.isVisiable());
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt(IEntity.SKEY_MEM_CLEANNER, 0).commit();
		assertFalse(su.isVisiable());
	}
}
