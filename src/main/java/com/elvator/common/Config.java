package com.elvator.common;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The app's key-value settings, kept as a properties file (files/config.data, named by the
 * Application through load). Values change in memory; save writes them to the file.
 */
public class Config {
	private static final Config instance = new Config();

	private final Properties values = new Properties();
	private File file;

	public static Config getInstance() {
		return instance;
	}

	/** Reads the store from path; a missing file gives an empty store that save creates. */
	public static void load(String path) {
		// Locks the instance, the same lock save holds, so a reload and a save never interleave.
		synchronized (instance) {
			instance.file = new File(path);
			// Cleared first, so keys missing from the new file do not survive from an earlier
			// load. A read error leaves the store empty or partly read.
			instance.values.clear();
			if (instance.file.exists()) {
				try (InputStream in = new FileInputStream(instance.file)) {
					instance.values.load(in);
				} catch (IOException e) {
					Log.w("Config", "cannot read " + path, e);
				}
			}
		}
	}

	public int getInt(String key, int def) {
		String value = values.getProperty(key);
		try {
			// Text that won't parse, such as "abc" or a number beyond int range, gives def.
			return value != null ? Integer.parseInt(value) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void putInt(String key, int value) {
		values.setProperty(key, String.valueOf(value));
	}

	public boolean getBoolean(String key, boolean def) {
		String value = values.getProperty(key);
		// Any text other than "true" (in any case) reads as false, not as def.
		return value != null ? Boolean.parseBoolean(value) : def;
	}

	public void putBoolean(String key, boolean value) {
		values.setProperty(key, String.valueOf(value));
	}

	public synchronized void save() {
		// Before load there is no file, so save writes nothing.
		if (file == null) {
			return;
		}
		// FileOutputStream truncates the file, so it is rewritten entirely from the in-memory
		// values.
		try (OutputStream out = new FileOutputStream(file)) {
			values.store(out, null);
		} catch (IOException e) {
			Log.w("Config", "cannot write " + file, e);
		}
	}
}
