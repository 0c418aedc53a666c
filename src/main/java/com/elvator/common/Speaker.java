package com.elvator.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import app.base.ipc.RemoteService;

import com.elvator.support.tts.SpeechSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Speaks the app's lines, through the screen reader's speech service when one is attached and
 * through Android's TextToSpeech otherwise; a third-party engine chosen in the voice settings
 * (SpeechSettings) speaks every line instead. Every line passes through output(), which logs it under
 * the tag "Speaker".
 *
 * Lines may carry the speech engine's markers: [n1] reads digits one by one, [n0]/[n2] read them as
 * numbers, [hN] and the voice markers of speakSsml are passed to the screen reader's engine and
 * dropped for TextToSpeech.
 *
 * It also holds a small key-value store whose keys are shared with the maker's other apps: a value
 * this app stored wins, otherwise the value comes from Settings.System.
 */
public class Speaker {
	private static final String TAG = "Speaker";
	/** speak: cuts off the line playing unless it came from speakNoInterrupt. */
	private static final int MODE_NORMAL = 0;
	/** speakNoInterrupt: queued after the line playing, and not cut off by speak. */
	private static final int MODE_NO_INTERRUPT = 1;
	/** speakNow: cuts off whatever is playing. */
	private static final int MODE_NOW = 2;
	/**
	 * Matches [n1], [h2], [s12], [v5], [t3], [e4], [es4] and [rword]. Any other bracketed text is
	 * spoken as it stands.
	 */
	private static final Pattern MARKER = Pattern.compile("\\[(?:[nh]\\d|[svt]\\d+|es?\\d+|r\\w+)\\]");
	/**
	 * Only speed, volume and pitch reach TextToSpeech. The [e…] and [r…] markers are not read
	 * there.
	 */
	private static final Pattern SSML_VALUE = Pattern.compile("\\[([svt])(\\d+)\\]");

	private static final Speaker instance = new Speaker();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Lines asked for while TextToSpeech starts, by utterance id. */
	private final Map<String, Runnable> pending = new LinkedHashMap<>();
	/**
	 * Callbacks by utterance id. finished removes each entry, so a callback fires at most once.
	 */
	private final Map<String, SpeakListener> listeners = new HashMap<>();
	private Context context;
	private TextToSpeech tts;
	/** The engine package tts was created on, null for the default engine. */
	private String engine;
	/** Counts the TextToSpeech instances, so that a replaced one's start is ignored. */
	private int generation;
	/** null while TextToSpeech starts, then whether it started. */
	private Boolean ready;
	private RemoteService remote;
	private String holdId;
	private int nextId;
	private int screenWidth;
	private int screenHeight;

	public static Speaker getInstance() {
		return instance;
	}

	/** Gives the speaker its context and starts TextToSpeech; later calls keep the first context. */
	public synchronized void attach(Context ctx) {
		if (context == null && ctx != null) {
			context = ctx.getApplicationContext();
		}
		// Can still be null when no context is known yet. Then TextToSpeech is not started.
		Context c = context();
		if (tts != null || c == null) {
			return;
		}
		engine = new SpeechSettings(c).getThirdVoiceEngine();
		// Captured for this instance. onInit compares it with generation, so a replaced instance's
		// start is ignored.
		int created = ++generation;
		tts = new TextToSpeech(c, status -> onInit(created, status == TextToSpeech.SUCCESS), engine);
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String id) {
			}

			@Override
			public void onDone(String id) {
				finished(id, 0);
			}

			@Override
			public void onError(String id) {
				finished(id, -1);
			}

			@Override
			public void onStop(String id, boolean interrupted) {
				// Lines cut off by stop() or by a QUEUE_FLUSH line end here with -1.
				finished(id, -1);
			}
		});
	}

	public void speak(String text) {
		output(text, null, MODE_NORMAL, null, 0);
	}

	public void speakNow(String text) {
		output(text, null, MODE_NOW, null, 0);
	}

	public void speakNoInterrupt(String text) {
		output(text, null, MODE_NO_INTERRUPT, null, 0);
	}

	/** Reads a number digit by digit. */
	public void speakNumber(String number) {
		speak("[n1]" + number);
	}

	/** listener.onFinished(index, res) is called on the main thread when the line has ended. */
	public void speakWithListener(int index, String text, SpeakListener listener) {
		output(text, null, MODE_NORMAL, listener, index);
	}

	/**
	 * Speaks text in the voice the markers in ssml describe ([s] speed 1-25, [v] volume 1-10,
	 * [t] pitch 1-10; the screen reader's engine also reads role and emotion). mode: 0 as speak,
	 * 1 as speakNoInterrupt, 2 as speakNow.
	 */
	public void speakSsml(String ssml, String text, int mode, SpeakListener listener) {
		output(text, ssml, mode, listener, 0);
	}

	/** all also silences the screen reader's speech service. */
	public synchronized void stopSpeaking(boolean all) {
		dropPending();
		// After a stop nothing is held, so the next speak flushes again.
		holdId = null;
		if (tts != null) {
			tts.stop();
		}
		if (all && remote != null) {
			try {
				remote.stop();
			} catch (RemoteException e) {
				// A failed service is dropped, and later lines go to TextToSpeech.
				remote = null;
			}
		}
	}

	/** true lets the next line cut off the one playing, even one from speakNoInterrupt. */
	public synchronized void setInterrupted(boolean interrupted) {
		if (interrupted) {
			holdId = null;
		}
	}

	/**
	 * Whether touch exploration is on, i.e. a screen reader turns touches into hover events that
	 * the app must read as touches.
	 */
	public boolean isSpeakable(Context ctx) {
		AccessibilityManager am = (AccessibilityManager) ctx.getSystemService(Context.ACCESSIBILITY_SERVICE);
		return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
	}

	public static void bindRemoteService(Activity activity, ServiceConnection connection) {
		Intent intent = new Intent(RemoteService.DESCRIPTOR);
		// The explicit package means only that app's service can answer the intent.
		intent.setPackage("com.elvator.phoneapp.kc");
		activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Speaks through service while it is connected (null when it went away). The binding stays
	 * with the activity and its connection, which unbind it.
	 */
	public synchronized void attachRemote(RemoteService service, Activity activity, ServiceConnection connection) {
		remote = service;
		// attach keeps the application context, not the activity. Only the first context is ever
		// kept.
		attach(activity);
	}

	public void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public int getScreenWidth() {
		// A width of 0 or less (never set) falls back to the display metrics.
		return screenWidth > 0 ? screenWidth : metrics().widthPixels;
	}

	public int getScreenHeight() {
		return screenHeight > 0 ? screenHeight : metrics().heightPixels;
	}

	public int getInt(String key, int def) {
		SharedPreferences sp = prefs();
		return sp.contains(key) ? sp.getInt(key, def) : Settings.System.getInt(context().getContentResolver(), key, def);
	}

	public void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public boolean getBoolean(String key, boolean def) {
		SharedPreferences sp = prefs();
		// Settings.System keeps booleans as ints, and any non-zero value counts as true.
		return sp.contains(key) ? sp.getBoolean(key, def) : Settings.System.getInt(context().getContentResolver(), key, def ? 1 : 0) != 0;
	}

	public void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public String getString(String key, String def) {
		SharedPreferences sp = prefs();
		String value = sp.contains(key) ? sp.getString(key, def) : Settings.System.getString(context().getContentResolver(), key);
		// def is also returned when neither store has the key.
		return value != null ? value : def;
	}

	/** The one place every line passes: it is logged, then spoken. */
	private synchronized void output(String text, String ssml, int mode, SpeakListener listener, int index) {
		// A null line speaks nothing but still reports -1, so a waiting listener is released.
		if (text == null) {
			if (listener != null) {
				mainHandler.post(() -> listener.onFinished(index, -1));
			}
			return;
		}
		Log.i(TAG, MARKER.matcher(text).replaceAll(""));
		// speakNow always flushes. speak flushes unless a speakNoInterrupt line is still held.
		// speakNoInterrupt always queues.
		boolean flush = mode == MODE_NOW || (mode == MODE_NORMAL && holdId == null);
		// The ids are line1, line2, … and unique for the life of the singleton.
		String id = "line" + (++nextId);
		if (mode == MODE_NOW) {
			holdId = null;
		}
		Context c = context();
		String chosen = c != null ? new SpeechSettings(c).getThirdVoiceEngine() : null;
		// Lines with a listener, and every line while a third-party engine is chosen, skip the
		// service and go to TextToSpeech.
		if (remote != null && listener == null && chosen == null) {
			try {
				// Markers are passed through unchanged, with ssml in front of the text. 0 flushes
				// and 1 queues.
				remote.speak(ssml != null ? ssml + text : text, flush ? 0 : 1);
				return;
			} catch (RemoteException e) {
				remote = null;
			}
		}
		if (tts != null && !Objects.equals(chosen, engine)) {
			// Another engine was chosen in the voice settings: speak with it from this line on.
			tts.shutdown();
			tts = null;
			ready = null;
		}
		// Creates TextToSpeech again when it was shut down above or never started. Without a
		// context it stays null.
		attach(null);
		if (tts == null) {
			if (listener != null) {
				mainHandler.post(() -> listener.onFinished(index, -1));
			}
			return;
		}
		if (mode == MODE_NO_INTERRUPT) {
			// Only TextToSpeech lines hold. Lines sent to the service never set holdId.
			holdId = id;
		}
		if (listener != null) {
			listeners.put(id, (i, res) -> listener.onFinished(index, res));
		}
		String line = forTextToSpeech(text);
		Runnable say = () -> {
			// For example, [s15] gives rate 1.5, [v12] gives volume 1.0 (capped), and [t5] gives
			// pitch 1.0. Missing markers leave 1.
			float rate = 1f, pitch = 1f, volume = 1f;
			Matcher m = SSML_VALUE.matcher(ssml != null ? ssml : "");
			while (m.find()) {
				int v = Integer.parseInt(m.group(2));
				if (m.group(1).equals("s")) {
					rate = v / 10f;
				} else if (m.group(1).equals("v")) {
					volume = Math.min(1f, v / 10f);
				} else {
					pitch = v / 5f;
				}
			}
			Bundle params = new Bundle();
			params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
			tts.setSpeechRate(rate);
			tts.setPitch(pitch);
			tts.speak(line, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, params, id);
			// Reset right after queuing, so the next line starts from rate and pitch 1.
			tts.setSpeechRate(1f);
			tts.setPitch(1f);
		};
		// A flushing line also discards lines still waiting for TextToSpeech to start, each with
		// -1.
		if (flush) {
			dropPending();
		}
		// null means the engine is still starting and the line waits. false means it failed and
		// the line ends at once with -1.
		if (ready == null) {
			pending.put(id, say);
		} else if (ready) {
			say.run();
		} else {
			finished(id, -1);
		}
	}

	private synchronized void onInit(int created, boolean ok) {
		if (created != generation) {
			return;
		}
		ready = ok;
		if (!ok) {
			Log.w(TAG, "TextToSpeech is not available");
			holdId = null;
			// The keys are copied because finished removes from listeners during the loop.
			for (String id : new ArrayList<>(listeners.keySet())) {
				finished(id, -1);
			}
		} else {
			// Waiting lines run in the order asked, then the queue is cleared either way.
			for (Runnable say : pending.values()) {
				say.run();
			}
		}
		pending.clear();
	}

	private void dropPending() {
		for (String id : new ArrayList<>(pending.keySet())) {
			pending.remove(id);
			finished(id, -1);
		}
	}

	private synchronized void finished(String id, int res) {
		// The end of the held line releases the hold, so the next speak flushes again.
		if (id.equals(holdId)) {
			holdId = null;
		}
		SpeakListener listener = listeners.remove(id);
		if (listener != null) {
			// The 0 is ignored, because the stored wrapper passes the caller's index.
			mainHandler.post(() -> listener.onFinished(0, res));
		}
	}

	/** Drops the markers; digits after [n1] (until [n0] or [n2]) are spaced so they are read one by one. */
	private static String forTextToSpeech(String text) {
		StringBuilder out = new StringBuilder();
		Matcher m = MARKER.matcher(text);
		boolean digits = false;
		int last = 0;
		while (m.find()) {
			out.append(spaced(text.substring(last, m.start()), digits));
			// Only [n…] markers change digit mode: [n1] turns it on, [n0] and [n2] turn it off.
			// For example, "[n1]123 [n0]45" becomes "1 2 3 45".
			if (m.group().startsWith("[n")) {
				digits = m.group().equals("[n1]");
			}
			last = m.end();
		}
		return out.append(spaced(text.substring(last), digits)).toString();
	}

	private static String spaced(String s, boolean digits) {
		// Puts a space between adjacent digits, so "123" becomes "1 2 3".
		return digits ? s.replaceAll("(\\d)(?=\\d)", "$1 ") : s;
	}

	private Context context() {
		return context != null ? context : SystemUtils.appContext;
	}

	private SharedPreferences prefs() {
		return context().getSharedPreferences("speaker", Context.MODE_PRIVATE);
	}

	private DisplayMetrics metrics() {
		return context().getResources().getDisplayMetrics();
	}
}
