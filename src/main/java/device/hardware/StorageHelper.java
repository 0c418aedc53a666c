/*
 * Collects storage root paths, plus device id and call-state queries. getStoragePaths tries
 * sources in order and returns the first that is non-empty: volumes read by reflection from
 * StorageManager, then the known mount points that exist, then the roots of the app's external
 * files directories, and finally the primary external storage directory. getVolumes pairs the
 * reflected path list with the volume objects and keeps each volume whose own path exists on disk.
 */
package device.hardware;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageHelper {

	/**
	 * Candidate mount points for the second fallback, checked in this order; only those that exist
	 * are returned.
	 */
	private static final String[] sdCardPaths = new String[] { "/mnt/sdcard", "/mnt/sdcard/sdcard2", "/mnt/sdcard2", "/mnt/extrasd_bind",
			"/mnt/sdcard/external_sd", "/mnt/extSdCard", "/mnt/extsd", "/mnt/usbhost1", "/storage/sdcard1" };

	
	/**
	 * 获取设备id
	 */
	public static String getDeviceId(Context context) {
		try {

			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any failure, such as a missing permission, falls through to return null.
			return tm.getDeviceId();
		} catch (Exception e) {

		}
		return null;
	}

	public static class VolumeInfo {
		String path;

		public VolumeInfo(String mountPoint, String path, String description) {
			this.path = path;
		}
	}

	public static String[] getStoragePaths(Context context, boolean avaliableOnly) {
		List<VolumeInfo> infos = getVolumes(context, avaliableOnly);
		if (infos != null) {
			String[] paths = new String[infos.size()];
			for (int i = 0; i < paths.length; i++) {
				paths[i] = infos.get(i).path;
			}
			return paths;
		}
		List<String> pathList = new ArrayList<String>();
		for (String path : sdCardPaths) {
			File f = new File(path);
			if (f.exists()) {
				pathList.add(path);
			}
		}
		if (pathList.size() > 0) {
			String[] paths = new String[pathList.size()];
			for (int i = 0; i < paths.length; i++) {
				paths[i] = pathList.get(i);
			}
			return paths;
		}

		pathList.clear();
		File[] fs = ContextCompat.getExternalFilesDirs(context, null);
		for (File f : fs) {
			if (f != null) {
				// Strips the app-specific suffix, so
				// /storage/emulated/0/Android/data/<package>/files becomes /storage/emulated/0/,
				// the volume root with a trailing slash.
				pathList.add(f.getAbsolutePath().replace("Android/data/" + context.getPackageName() + "/files", ""));
			}
		}
		if (pathList.size() > 0) {
			String[] paths = new String[pathList.size()];
			for (int i = 0; i < paths.length; i++) {
				paths[i] = pathList.get(i);
			}
			return paths;
		}

		// Last resort, so a caller always gets at least one path.
		return new String[] { Environment.getExternalStorageDirectory().getAbsolutePath() };
	}

	static List<VolumeInfo> getVolumes(Context context, boolean avaliableOnly) {
		if (context == null) {
			return null;
		}
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		if (storageManager == null) {
			return null;
		}
		// volumes found before a failure are still returned
		List<VolumeInfo> volumes = null;
		try {
			// getVolumePaths and getVolumeList are hidden StorageManager methods reached by
			// reflection; a missing one ends the scan through the catch below.
			Method getVolumePaths = storageManager.getClass().getMethod("getVolumePaths");
			String[] paths = null;
			if (getVolumePaths != null) {
				paths = (String[]) getVolumePaths.invoke(storageManager);
			}
			Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
			Object[] volumeObjects = null;
			if (getVolumeList != null) {
				volumeObjects = (Object[]) getVolumeList.invoke(storageManager);
			}

			if (volumeObjects != null && volumeObjects.length > 0 && paths != null && paths.length > 0) {
				Class<?> volumeClazz = Class.forName("android.os.storage.StorageVolume");
				Method getDescription = null;
				try {
					getDescription = volumeClazz.getMethod("getDescription");
				} catch (Exception ignored) {
				}
				Method getPath = null;
				try {
					getPath = volumeClazz.getMethod("getPath");
				} catch (Exception ignored) {
				}

				// Volumes and paths are paired by index up to the shorter array; e.g. 3 volume
				// objects and 2 paths visit indices 0 and 1 only.
				for (int i = 0, len = Math.min(volumeObjects.length, paths.length); i < len; i++) {
					if (volumes == null) {
						volumes = new ArrayList<VolumeInfo>();
					}
					Object volume = volumeObjects[i];
					String description = null;
					if (getDescription != null) {
						description = (String) getDescription.invoke(volume);
					}

					String path = null;
					if (getPath != null) {
						path = (String) getPath.invoke(volume);
					}

					if (path != null) {
						File pathFile = new File(path);
						if (pathFile.exists()) {
							volumes.add(new VolumeInfo(paths[i], path, description));
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty list becomes null, which sends getStoragePaths on to the mount point list.
		return (volumes != null && volumes.size() > 0) ? volumes : null;
	}
	
	/**
	 * 是否正在响铃或通话中
	 */
	public static boolean isInCall(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		int mode = audioManager.getMode();

		String product = Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.PRODUCT;
		boolean isHuawei = product.equals("HUAWEI_HUAWEI G610-T00_G610-T00");
		// On the one device whose manufacturer, model and product string matches, audio mode 4
		// also counts as in call.
		if (isHuawei && mode == 4)
			return true;

		// Otherwise in call means ringtone or in-call audio mode, or any telephony state other
		// than idle, which covers both ringing and off-hook.
		if (mode == AudioManager.MODE_RINGTONE || mode == AudioManager.MODE_IN_CALL
				|| telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
			return true;
		} else {
			return false;
		}
	}
}
