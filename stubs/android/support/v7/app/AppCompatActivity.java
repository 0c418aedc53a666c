package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity (android.support.v7.app), not served by
 * the registries here: a plain framework Activity whose support action bar wraps the framework
 * one (null when the window has none).
 */
public class AppCompatActivity extends Activity {

	public ActionBar getSupportActionBar() {
		android.app.ActionBar actionBar = getActionBar();
		// A new wrapper is made on each call. AppCompatActivity keeps and returns one bar.
		return actionBar == null ? null : new ActionBar(actionBar);
	}
}
