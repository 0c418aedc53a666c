/*
 * Shows a confirmation message taken from the launching intent and speaks it on each resume.
 * Swiping right or pressing the confirm key returns RESULT_OK; swiping left or pressing the cancel
 * key returns RESULT_CANCELED. Both finish with the launching intent as result data, so the caller
 * gets back the extras it sent. Back also cancels, but with no data.
 */
package com.elvator.lockscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.stats.page.PageTracker;

import com.elvator.common.Speaker;
import com.elvator.common.TouchFormActivity;
import com.elvator.common.gesture.GestureManager;
import com.elvator.common.gesture.GestureRecognizer;
import com.elvator.lockscreen.kc.R;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class DialogActivity extends TouchFormActivity {
	
	/**
	 * 手势操作监听器
	 */
	GestureManager gestureHandler = null;
	
	/**
	 * 启动该Activity的Intent
	 */
	private Intent launchIntent;
	
	private TextView messageView = null;
	
	/**
	 * launchIntent is set in onCreate, so the result carries the caller's own intent after that
	 * point.
	 */
	private void finishWithResult(int resultCode) {
		if (launchIntent != null) {
			setResult(resultCode, launchIntent);
		}
		else {
			setResult(resultCode);
		}
		finish();
	}
	
	@Override
	public void onBackPressed() {
		Speaker.getInstance().speakNow(getString(R.string.cancel_return));
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_activity);
		launchIntent = getIntent();
		// A true HintType extra selects the "hint" text; otherwise the "ForPassword" text is used.
		String message = launchIntent.getBooleanExtra("HintType", false) ? launchIntent.getStringExtra("hint") : launchIntent.getStringExtra("ForPassword");
		
		// An empty or missing message gets no suffix and leaves hintText unchanged.
		if (!TextUtils.isEmpty(message)) {
			message += getString(R.string.stroke_right_to_con);
			hintText = getString(R.string.confirmdialog_w) + "," + message;
		}

		View rootView = findViewById(R.id.linearlayout);
		messageView = (TextView) findViewById(R.id.text);
		messageView.setText(message);

		gestureHandler = new GestureManager(this, rootView);
		// Default gestures are switched off, so only the three added below act on this screen.
		gestureHandler.setDefaultGesturesEnabled(false);
		
		// Swipe right confirms.
		gestureHandler.addGesture(GestureRecognizer.SWIPE_RIGHT, new GestureManager.GestureListener() {
			@Override
			public void onGesture(MotionEvent e, GestureRecognizer.Gesture gesture) {
				Speaker.getInstance().speak(getString(R.string.ok));
				finishWithResult(Activity.RESULT_OK);
			}
		});
		
		// Swipe left cancels.
		gestureHandler.addGesture(GestureRecognizer.SWIPE_LEFT, new GestureManager.GestureListener() {
			@Override
			public void onGesture(MotionEvent e, GestureRecognizer.Gesture gesture) {
				Speaker.getInstance().speakNow(getString(R.string.cancel_return));
				finishWithResult(Activity.RESULT_CANCELED);
			}
		});
		
		// A two-finger tap repeats the message.
		gestureHandler.addGesture(GestureRecognizer.REPEAT, new GestureManager.GestureListener() {
			@Override
			public void onGesture(MotionEvent e, GestureRecognizer.Gesture gesture) {
				if (messageView.getText() != null) {
					Speaker.getInstance().speak("[n1]" + messageView.getText().toString());
				}
			}
		});		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The cancel key cancels, the same as swipe left.
		if (keyCode == getConfirmKey()) {
			Speaker.getInstance().speak(getString(R.string.ok));
			finishWithResult(Activity.RESULT_OK);
			return true;
		} else if (keyCode == getCancelKey()) {
			Speaker.getInstance().speakNow(getString(R.string.cancel_return));
			finishWithResult(Activity.RESULT_CANCELED);
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The message is spoken again on every resume, including on return from another screen;
		// this is paired with the PageTracker call in onPause.
		if (messageView.getText() != null) {
			Speaker.getInstance().speak("[n1]" + messageView.getText().toString());
		}
		PageTracker.onResume(this);
	}
}
