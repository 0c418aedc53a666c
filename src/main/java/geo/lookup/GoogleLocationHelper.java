/*
 * Speaks the device's current address while a stored random-walk setting is on. startLocation
 * requests fused location updates delivered on a private worker thread and also feeds the last
 * known location into the same path. onLocationResult reverse-geocodes each fix, builds a spoken
 * address from its parts and speaks the first usable one unless a call is active. After a fix it
 * stops updates and, when a Handler has been set, schedules recheckRunnable to restart after the
 * random-walk interval; turning the setting off stops updates.
 */
package geo.lookup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.elvator.common.Config;
import com.elvator.common.Speaker;
import com.elvator.lockscreen.LockScreenApplication;
import com.elvator.lockscreen.entity.EntityKey;
import com.elvator.lockscreen.LockScreenUtils;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class GoogleLocationHelper extends LocationCallback implements OnSuccessListener<Location>{
	private static final String TAG = "GoogleLocationHelper";

	/**
	 * Runs on the Handler given to setHandler; it restarts location only if the setting is still
	 * on when the delay ends.
	 */
	private final Runnable recheckRunnable = () -> {
		if(isRandomWalkEnabled()){
			startLocation(false);
		}
	};

	/**
	 * Created once; the Context passed on the first getInstance call is kept, and later arguments
	 * are ignored.
	 */
	private static GoogleLocationHelper instance;
	private final Context context;
	private final TelephonyManager telephonyManager;

	
	private FusedLocationProviderClient locationClient;
	private Handler handler;
	// Fixes are handled here, off the UI thread, since the geocoder looks the address up over the
	// network.
	private final Handler worker;
	
	@SuppressLint("MissingPermission")
	private GoogleLocationHelper(Context context) {
		this.context = context;
		HandlerThread thread = new HandlerThread(TAG);
		thread.start();
		worker = new Handler(thread.getLooper());
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
		Log.v(TAG, "GoogleMapGetLocationInfoHelper: " + result);
		if(result != 0){
			GoogleApiAvailability.getInstance().isUserResolvableError(result);
		}
	}
	public static GoogleLocationHelper getInstance(Context context) {
		if(instance == null){
			instance = new GoogleLocationHelper(context);
		}
		return instance;
	}


	/**
	 * Appends a non-empty part and a separating space, skipping any part already present as a
	 * substring of the text so far; e.g. a locality of Seoul is dropped when an admin area of
	 * Seoul already appears.
	 */
	private void appendPart(StringBuilder sb, String value){
		if(!TextUtils.isEmpty(value) && !sb.toString().contains(value)){
			sb.append(value);
			if(!value.endsWith(" ")){
				sb.append(" ");
			}
		}
	}

	public void startIfNeeded(){
		if(isRandomWalkEnabled() && locationClient == null){
			start();
		}
	}

	@Override
	public void onSuccess(Location location) {
		Log.v(TAG, "GoogleMapGetLocationInfoHelper: onSuccess:" + JSON.toJSONString(location));
		// The last known location is wrapped as a one-item result and posted to the worker thread,
		// so it goes through the same geocoding path as live updates.
		worker.post(() -> onLocationResult(LocationResult.create(Collections.singletonList(location))));
	}
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	@Override
	public synchronized void onLocationResult(LocationResult locationResult) {
		super.onLocationResult(locationResult);
		Location location = locationResult.getLastLocation();
		Log.v(TAG, "GoogleMapGetLocationInfoHelper: onLocationResult:" + JSON.toJSONString(locationResult));
		if(location == null){
			return;
		}
		// A fix with latitude or longitude of exactly 0 is treated as invalid and dropped.
		if(location.getLatitude() == 0 || location.getLongitude() == 0){
			return;
		}
		Geocoder geocoder = new Geocoder(context);
		try {
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 2);
			Log.d(TAG, "当前地址："+JSON.toJSONString(addresses));

			if(addresses == null || addresses.isEmpty()){
				return;
			}
			for (Address address : addresses) {
				String locality = address.getFeatureName();
				// skip plus-code feature names
				if(locality != null && Pattern.matches("^[a-zA-Z0-9]+\\+[a-zA-Z0-9]+$", locality)){
					// A name such as 8Q7X+2V matches letters or digits, a plus, then letters or
					// digits, so that address is skipped and the next candidate is tried.
					continue;
				}
				StringBuilder sb = new StringBuilder();

				appendPart(sb, address.getAdminArea());
				appendPart(sb, address.getSubAdminArea());
				appendPart(sb, address.getLocality());
				appendPart(sb, address.getSubLocality());
				appendPart(sb, address.getThoroughfare());
				appendPart(sb, address.getSubThoroughfare());
				appendPart(sb, address.getPremises());

				appendPart(sb, locality);

				Log.d(TAG, "=========address:" + sb);
				String speak = sb.toString();
				boolean isKorean = TextUtils.equals(LockScreenApplication.getInstance().getResources().getConfiguration().getLocales().get(0).getLanguage(), "ko");
				if(isKorean){
					// For a Korean UI every hyphen, as in a lot number like 12-3, is replaced with
					// the Korean text shown.
					speak = speak.replace("-", "다시");
				}
				//如果通话状态为通话中，无法说话
				if(telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE){
					Speaker.getInstance().speak(speak);
				}

				// Stops after the first address that was not skipped, whether or not it was
				// spoken.
				break;
			}

			if(!isRandomWalkEnabled()){
				stopLocation();
				return;
			}

			// Without a Handler, updates stay registered and keep arriving at the requested
			// interval.
			if(handler != null){
				stopLocation();
				// Example: a random-walk value of 60 schedules the restart 60000 ms later; any
				// pending restart is removed first, so only one is queued.
				long recheckTime = LockScreenUtils.getRandomWalkTime(context) * 1000;
				handler.removeCallbacks(recheckRunnable);
				handler.postDelayed(recheckRunnable, recheckTime);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("MissingPermission")
	public void startLocation(boolean force) {
		// Removes the previous client's updates first, so only the newest registration delivers
		// fixes.
		stopLocation();


		locationClient = LocationServices.getFusedLocationProviderClient(context);
		LocationRequest locationRequest = new LocationRequest();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		long timeStep = LockScreenUtils.getRandomWalkTime(context) * 1000;

		// The interval follows the random-walk time, while the fastest interval limits delivery to
		// at most one fix per 15 seconds.
		locationRequest.setInterval(timeStep);
		locationRequest.setFastestInterval(15000L);

		locationClient.requestLocationUpdates(locationRequest, this, worker.getLooper());
		locationClient.getLastLocation().addOnSuccessListener(this);
		Log.v(TAG, "GoogleMapGetLocationInfoHelper: startLocation");

		locationClient.flushLocations();
	}
	
	public void startTracking() {
		start();
	}
	
	public boolean isRandomWalkEnabled(){
		return Config.getInstance().getInt(EntityKey.SKEY_RANDOMWALK.getSkey(), 0) == 1;
	}
	public void toggleRandomWalk(){
		boolean rwalk = !isRandomWalkEnabled();
		
		int intValue;
		if (rwalk) {
			intValue = 1;
		} else {
			intValue = 0;
		}
		Config.getInstance().putInt(EntityKey.SKEY_RANDOMWALK.getSkey(), intValue);
		Config.getInstance().save();

		if(rwalk){
			start();
		}else{
			stopLocation();
		}
	}

	public void start() {
		startLocation(true);
	}


	public void stopLocation() {
		if(locationClient != null){
			locationClient.removeLocationUpdates(this);
			locationClient = null;
		}
	}
}
