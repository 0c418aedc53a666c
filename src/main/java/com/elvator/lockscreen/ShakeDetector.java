package com.elvator.lockscreen;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.text.TextUtils;

import com.elvator.common.SystemUtils;

/**
 * Reports movement only after the device first reads as still.
 */
public class ShakeDetector implements SensorEventListener {
	interface ShakeListener {
		public void onMotionDetected();
	}

	private float[] gravity;
	private int  sampleCount;
	private boolean filterEnabled;
	boolean wasStill;

	/**
	 * Static, so the device-profile change affects every instance.
	 */
	private static double stillThreshold = 0.05;
	private static double moveThreshold = 0.5;

	private final ShakeListener listener;

	public ShakeDetector(ShakeListener listener) {
		this.listener = listener;
		gravity = new float[3];
		sampleCount = 0;
		filterEnabled = true;
		wasStill = false;

		applyDeviceProfile(SystemUtils.getDeviceId());
	}

	private float[] highPassFilter(float x, float y, float z) {
		// Isolate the force of gravity with the low-pass filter.
		gravity[0] = 0.8f * gravity[0] + (1 - 0.8f) * x;
		gravity[1] = 0.8f * gravity[1] + (1 - 0.8f) * y;
		gravity[2] = 0.8f * gravity[2] + (1 - 0.8f) * z;

		// Remove the gravity contribution with the high-pass filter.
		float[] ret = new float[3];
		ret[0] = x - gravity[0];
		ret[1] = y - gravity[1];
		ret[2] = z - gravity[2];
		return ret;
	}

	void applyDeviceProfile(String model) {
		if (TextUtils.equals("NOAIN_NOAIN X7-C_NOAIN_X7-C", model)) {
			stillThreshold = 0.005;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) { }

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values.clone();
		if (filterEnabled) {
			values = highPassFilter(values[0], values[1], values[2]);
		}

		// The first 9 filtered samples are skipped while the gravity estimate settles.
		if (filterEnabled && ++sampleCount < 10) {
			return;
		}

		double length = Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);

		if (!wasStill) {
			// A magnitude below stillThreshold arms the detector; from then on each sample above
			// moveThreshold notifies the listener.
			if (length < stillThreshold) {
				wasStill = true;
			}
		} else { // the device has been still; report any larger movement
			if (length > moveThreshold) {
				listener.onMotionDetected();
			}
		}
	}
}
