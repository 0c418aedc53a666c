/*
 * Starts an intent through a transparent activity that does nothing else. launch keeps the intent
 * in a static field. It then either asks an external speak service to open this activity, on
 * Android Q and later with accessibility enabled, or starts the activity directly in a new task.
 * onCreate takes the stored intent, clears it, starts it and finishes. Only one intent is held, so
 * a second launch before the activity runs replaces the first.
 */
package com.elvator.lockscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.elvator.common.SystemUtils;
import com.elvator.lockscreen.kc.R;

public class LaunchHelper extends Activity {
	
	private static Intent pendingIntent;
	
	public static void launch(Context context, Intent intent) {
		pendingIntent = intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && SystemUtils.isAccessibilityEnabled(context)) {
            Intent svcIntent = new Intent();
            svcIntent.setComponent(new ComponentName(
            		"com.elvator.phoneapp.kc", "com.elvator.phoneapp.SpeakServiceForApp"));
            svcIntent.putExtra("ExtraCommand", "VoiceShortCut");
            svcIntent.putExtra("launchActivity",
            		context.getString(R.string.lock_screen_1) + context.getPackageName() + "#" + LaunchHelper.class.getName());
            context.startService(svcIntent);
        }
        else {
        	Intent helperIntent = new Intent(context, LaunchHelper.class);
        	// FLAG_ACTIVITY_NEW_TASK lets this start work from a context that is not an Activity.
        	helperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	context.startActivity(helperIntent);		
        }
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0);
        
        Intent intent = pendingIntent;
        if (intent != null) {
        	// The field is cleared before starting, so a later creation of this activity does not
        	// start the same intent again.
        	pendingIntent = null;
        	startActivity(intent);
        }
        
        finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Also finishes on pause, so the transparent activity never stays behind the started
		// screen.
		finish();
	}
}
