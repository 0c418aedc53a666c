package com.elvator.support.tts;

import static com.elvator.support.file.FileSelectorTest.labels;
import static com.elvator.support.file.FileSelectorTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;

import app.base.ipc.RemoteService;

import com.elvator.common.ListItem;
import com.elvator.common.Speaker;
import com.elvator.lockscreen.kc.R;
import com.elvator.support.ui.CommonListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** InVoiceSettingActivity's voice types, the engine list, and SpeechSettingList's values. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSettingTest {
	private Application app;
	private SharedPreferences stored;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		stored = app.getSharedPreferences("speech_settings", Context.MODE_PRIVATE);
	}

	private static void key(Dialog dialog, int code) {
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String value(CommonListActivity activity, int row) {
		return String.valueOf(((ListItem) activity.getItems().get(row)).cmdDes);
	}

	/** An installed speech engine, org.example.tts, labelled "Example TTS". */
	private void installEngine() {
		ServiceInfo engine = new ServiceInfo();
		engine.packageName = "org.example.tts";
		engine.name = "org.example.tts.Engine";
		engine.nonLocalizedLabel = "Example TTS";
		engine.applicationInfo = new ApplicationInfo();
		engine.applicationInfo.packageName = engine.packageName;
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = engine.packageName;
		pkg.applicationInfo = engine.applicationInfo;
		shadowOf(app.getPackageManager()).installPackage(pkg);
		shadowOf(app.getPackageManager()).addOrUpdateService(engine);
		// Engine lookups query for the TTS service action with the default category, and without
		// both the engine is not found.
		IntentFilter filter = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForService(new ComponentName(engine.packageName, engine.name), filter);
	}

	@Test
	public void voiceTypesAreListedAndTheChoiceStored() {
		installEngine();
		CommonListActivity activity = Robolectric.buildActivity(InVoiceSettingActivity.class).setup().get();
		String third = VoiceType.ThirdVoice.getTitle(app), follow = VoiceType.FollowDMVoice.getTitle(app);
		assertEquals(Arrays.asList(third, follow), labels(activity));

		pick(activity, third);
		// Picking the third-party voice opens the installed engines. Picking one stores both the
		// type and the package, then returns to the voice types.
		assertEquals(Arrays.asList("Example TTS"), labels(activity));
		pick(activity, "Example TTS");
		assertEquals("ThirdVoice", stored.getString("type", null));
		assertEquals("org.example.tts", stored.getString("engine", null));
		assertEquals(Arrays.asList(third, follow), labels(activity)); // back on the voice types

		pick(activity, follow);
		assertEquals("FollowDMVoice", stored.getString("type", null));
		assertTrue(activity.isFinishing());

		// with the screen reader's same-voice option on, "off" is offered too
		Settings.System.putInt(app.getContentResolver(), "SameVoiceEnabled", 1);
		activity = Robolectric.buildActivity(InVoiceSettingActivity.class).setup().get();
		assertEquals(Arrays.asList(third, follow, VoiceType.Off.getTitle(app)), labels(activity));
		pick(activity, VoiceType.Off.getTitle(app));
		assertEquals("Off", stored.getString("type", null));
		assertTrue(activity.isFinishing());
	}

	/** The chosen engine speaks the next line, past the screen reader; its voice again once chosen. */
	@Test
	public void chosenEngineSpeaksTheNextLine() {
		installEngine();
		ReflectionHelpers.setField(Speaker.getInstance(), "context", app); // the singleton outlives an earlier test's application
		CommonListActivity activity = Robolectric.buildActivity(InVoiceSettingActivity.class).setup().get();
		List<String> screenReader = new ArrayList<>();
		// This remote records what reaches the screen reader, so the test can show the chosen
		// engine takes the line instead.
		Speaker.getInstance().attachRemote(new RemoteService() {
			@Override
			public void speak(String text, int mode) {
				screenReader.add(text);
			}

			@Override
			public void stop() {
			}

			@Override
			public IBinder asBinder() {
				return null;
			}
		}, activity, null);
		pick(activity, VoiceType.ThirdVoice.getTitle(app));
		pick(activity, "Example TTS");
		Speaker.getInstance().speak("first");
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertEquals("org.example.tts", ReflectionHelpers.getField(tts, "mRequestedEngine"));
		// The line waits for the engine's init. Only after SUCCESS is it spoken through the
		// engine.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("first", shadowOf(tts).getLastSpokenText());
		assertFalse(screenReader.contains("first"));

		pick(activity, VoiceType.FollowDMVoice.getTitle(app));
		Speaker.getInstance().speak("second");
		assertEquals("second", screenReader.get(screenReader.size() - 1));
		// Detaching keeps the Speaker singleton from holding this remote into later tests.
		Speaker.getInstance().attachRemote(null, activity, null);
	}

	@Test
	public void speechSettingsChangeRoleSpeedVolumeAndIntonation() {
		CommonListActivity activity = Robolectric.buildActivity(InVoiceSettingActivity.class).setup().get();
		activity.pushPage(new SpeechSettingList(activity, new SpeechSettings(activity)));

		pick(activity, app.getString(R.string.speechrole));
		pick(activity, "Male");
		assertEquals("en_male", stored.getString("role", null));
		assertEquals("Male", value(activity, 0));

		pick(activity, app.getString(R.string.speechspeed));
		Dialog picker = ShadowDialog.getLatestDialog();
		// Two steps down move the speed to 12.
		key(picker, KeyEvent.KEYCODE_DPAD_DOWN);
		key(picker, KeyEvent.KEYCODE_DPAD_DOWN);
		key(picker, KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(picker.isShowing());
		assertEquals(12, stored.getInt("speed", -1));
		assertEquals("12", value(activity, 1));

		pick(activity, app.getString(R.string.volume));
		picker = ShadowDialog.getLatestDialog();
		// Up lowers the value, and six presses stop at the lower bound 1.
		for (int i = 0; i < 6; i++) {
			key(picker, KeyEvent.KEYCODE_DPAD_UP); // stops at the lower bound 1
		}
		key(picker, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(1, stored.getInt("volume", -1));

		pick(activity, app.getString(R.string.intonation));
		picker = ShadowDialog.getLatestDialog();
		key(picker, KeyEvent.KEYCODE_DPAD_DOWN);
		key(picker, KeyEvent.KEYCODE_BACK); // cancelled: nothing stored
		assertFalse(stored.contains("intonation"));
		// The untouched intonation still shows its default of 5, and the page has four rows.
		assertEquals("5", value(activity, 3));
		assertEquals(4, activity.listItems.size());

		stored.edit().putString("role", "ko_vara").commit(); // a Clova role, as the Korean role page stores it
		activity.pushPage(new SpeechSettingList(activity, new SpeechSettings(activity)));
		// This role adds a fifth row, emotion.
		assertEquals(app.getString(R.string.emotion), ((ListItem) activity.listItems.get(4)).cmdStr);
	}
}
