package com.elvator.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.server.StandInServers;

/**
 * The start command: plays the host's part under Robolectric. The application comes from the
 * manifest; this starts the activity named by -Dstart (the launcher activity by default) and every
 * service it starts, sends the keys named by -Dkeys (KeyEvent names without KEYCODE_, comma
 * separated), then prints what the screen shows and what the app spoke, and writes the screen to
 * -Dpng (target/screen.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServers.start();
		Application app = RuntimeEnvironment.getApplication();
		Class<?> cls = Class.forName(System.getProperty("start", LockScreenHiddenActivity.class.getName()));
		// The intent names the class so getIntent() is not null in the started activity.
		Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), new Intent(app, cls)).setup().get();
		startServices(app);
		activity = startActivities(app, activity);
		// An unset property splits into one empty string, which the isEmpty check skips.
		for (String key : System.getProperty("keys", "").split(",")) {
			if (!key.isEmpty()) {
				// An unknown name gives KEYCODE_UNKNOWN, which is still sent.
				int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim());
				// Windows added through WindowManager lie over the activity, so the last one gets
				// the keys.
				View top = topWindow(activity);
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				// A key may start services or activities, and they are run before the next key.
				startServices(app);
				activity = startActivities(app, activity);
			}
		}
		List<View> windows = windows(activity);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		System.out.println("== screen ==");
		for (View root : windows) {
			// A width of 0 means the window was never laid out, so it is laid out to fill the
			// screen before drawing.
			if (root.getWidth() == 0) {
				root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
				root.layout(0, 0, width, height);
			}
			// Drawn in the order they were added, so later windows paint over earlier ones.
			root.draw(canvas);
			print(root);
		}
		System.out.println("== spoken ==");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Speaker")) {
			// Only INFO entries under the Speaker tag count as speech.
			if (item.type == android.util.Log.INFO) {
				System.out.println(item.msg);
			}
		}
		try (FileOutputStream out = new FileOutputStream(System.getProperty("png", "target/screen.png"))) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void startServices(Application app) throws Exception {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
				continue; // another app's service: not this host's to run
			}
			Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(service, intent).create().startCommand(0, 1);
		}
		// Runs the work the services posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the activities that the app started itself, as Android would; returns the top one. */
	private static Activity startActivities(Application app, Activity top) throws Exception {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			// Intents for other packages are still taken off the queue, so the loop ends.
			if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
				Class<?> cls = Class.forName(intent.getComponent().getClassName());
				top = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
				// The new activity may start services in its setup, and they run before the next
				// intent.
				startServices(app);
			}
		}
		return top;
	}

	private static List<View> windows(Context context) {
		ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(WindowManager.class));
		return wm.getViews();
	}

	private static View topWindow(Activity activity) {
		List<View> views = windows(activity);
		// With no added windows the keys go to the activity's own window.
		return views.isEmpty() ? activity.getWindow().getDecorView() : views.get(views.size() - 1);
	}

	private static void print(View view) {
		// A hidden view hides its whole subtree, so the children are not visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
