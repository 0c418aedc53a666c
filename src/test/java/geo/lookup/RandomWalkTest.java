package geo.lookup;

import static com.elvator.lockscreen.LockSettingTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.elvator.lockscreen.LockScreenHiddenActivity;
import com.elvator.lockscreen.LockScreenService;
import com.elvator.lockscreen.LockSetting;
import com.elvator.lockscreen.entity.EntityManager;
import com.elvator.lockscreen.entity.RandomwalkEntity;
import com.elvator.lockscreen.kc.R;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** With random walk on, the address of each fix is spoken, again after the interval; off stops it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RandomWalkTest.HostGeocoder.class)
public class RandomWalkTest {
	/**
	 * Built from the second result: admin area, locality, thoroughfare and sub-thoroughfare. The
	 * sub-locality repeats the locality and is not said twice.
	 */
	private static final String SPOKEN = "Seoul Jung-gu Sejong-daero 110";

	/** The host's geocoder (Robolectric's answers per instance; the helper makes one per fix). */
	@Implements(Geocoder.class)
	public static class HostGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) throws IOException {
			// A lookup on the main looper throws, so geocoding on the UI thread ends with nothing
			// spoken.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				throw new IOException("a network lookup on the UI thread");
			}
			// The plus-code result comes first, so the helper has to pass over it to reach the
			// street address.
			Address plusCode = address("8Q98HX4V+XR");
			Address street = address("110");
			street.setAdminArea("Seoul");
			street.setLocality("Jung-gu");
			street.setSubLocality("Jung-gu"); // said once
			street.setThoroughfare("Sejong-daero");
			street.setSubThoroughfare("110");
			return Arrays.asList(plusCode, street);
		}

		private static Address address(String feature) {
			Address address = new Address(Locale.US);
			address.setFeatureName(feature);
			address.setLatitude(37.5663);
			address.setLongitude(126.9779);
			return address;
		}
	}

	private Application app;
	private ActivityController<LockScreenHiddenActivity> lock;
	private ServiceController<LockScreenService> service;

	@Before
	public void lockScreenWithLocation() {
		ReflectionHelpers.setStaticField(GoogleLocationHelper.class, "instance", null); // an earlier test's context
		// Random walk starts off, so the click in the test turns it on.
		com.elvator.common.Config.getInstance().putInt("skey_randomwalk", 0);
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		lock = Robolectric.buildActivity(LockScreenHiddenActivity.class).setup();
		// The service is built from the intent the activity started, so location updates run as
		// they do in the app.
		service = Robolectric.buildService(LockScreenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		idle(Duration.ZERO);
	}

	@After
	public void tearDown() {
		service.destroy();
	}

	private void idle(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
		// Geocoding runs on the helper's own worker looper, which idling the main looper does not
		// drain.
		Handler worker = ReflectionHelpers.getField(GoogleLocationHelper.getInstance(app), "worker");
		shadowOf(worker.getLooper()).idle(); // fixes are geocoded there
	}

	private void fix() {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(37.5663);
		location.setLongitude(126.9779);
		location.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
		idle(Duration.ZERO);
	}

	private static int timesSpoken() {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Speaker")) {
			// Only exact matches count, so other speech does not change the tally.
			count += item.msg.trim().equals(SPOKEN) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void addressIsSpokenAtEachIntervalUntilSwitchedOffInLockSettings() {
		EntityManager.getDefault().getEntity(RandomwalkEntity.class).OnItemClicked(lock.get());
		idle(Duration.ZERO);
		assertEquals(0, timesSpoken()); // no fix yet
		fix();
		assertEquals(1, timesSpoken());
		idle(Duration.ofSeconds(10));
		fix(); // within the interval: not said
		// 10 s + 19 s = 29 s since the first fix, still inside the 30 s interval.
		idle(Duration.ofSeconds(19));
		assertEquals(1, timesSpoken());
		idle(Duration.ofSeconds(1)); // the random-walk interval (30 s): the last fix again
		assertEquals(2, timesSpoken());

		LockSetting settings = Robolectric.buildActivity(LockSetting.class).setup().get();
		pick(settings, R.string.locklistsetting);
		pick(settings, R.string.randomwalk);
		// Picking the entry in LockSetting turns the helper's random walk off.
		assertFalse(GoogleLocationHelper.getInstance(app).isRandomWalkEnabled());
		// Even a full minute later, a new fix gives no speech once the setting is off.
		idle(Duration.ofSeconds(60));
		fix();
		assertEquals(2, timesSpoken());
	}
}
