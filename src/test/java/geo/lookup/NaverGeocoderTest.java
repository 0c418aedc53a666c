package geo.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Address;

import com.elvator.weather.WeatherActivityTest;

import java.net.ProxySelector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServers;

/** Reverse geocoding (called off the UI thread, as network calls are). */
@RunWith(RobolectricTestRunner.class)
public class NaverGeocoderTest {

	@Test
	public void reverseGeocodeGivesTheNearestPlaceAndFailsWithoutNetwork() throws Exception {
		StandInServers.start();
		ExecutorService worker = Executors.newSingleThreadExecutor();
		try {
			// The address gives the three levels of the nearest place, but keeps the coordinates
			// that were asked for.
			Address address = worker.submit(() -> NaverGeocoder.reverseGeocode(35.1630, 129.1600)).get();
			assertEquals("부산광역시", address.getAdminArea());
			assertEquals("해운대구", address.getLocality());
			assertEquals("우1동", address.getSubLocality());
			assertEquals(35.1630, address.getLatitude(), 1e-9);
			assertEquals(129.1600, address.getLongitude(), 1e-9);

			ProxySelector proxies = ProxySelector.getDefault();
			// Every connection now fails, so reverseGeocode must throw an IOException rather than
			// return an address.
			ProxySelector.setDefault(WeatherActivityTest.closedPort());
			try {
				worker.submit(() -> NaverGeocoder.reverseGeocode(35.1630, 129.1600)).get();
				throw new AssertionError("no address without network");
			} catch (ExecutionException expected) {
				assertTrue(expected.getCause() instanceof java.io.IOException);
			} finally {
				// The default ProxySelector is process-wide, so it is restored for later tests.
				ProxySelector.setDefault(proxies);
			}
		} finally {
			worker.shutdown();
		}
	}
}
