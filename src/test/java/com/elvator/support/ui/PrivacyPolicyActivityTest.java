package com.elvator.support.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.elvator.lockscreen.kc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The page of show_url (http/https only), home finishes, back goes back in the page history. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

	/**
	 * With a null url no extra is put, so the activity finds no show_url at all.
	 */
	private static PrivacyPolicyActivity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyPolicyActivity.class);
		if (url != null) {
			intent.putExtra("show_url", url);
		}
		return Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
	}

	private static ShadowWebView web(PrivacyPolicyActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webview));
	}

	@Test
	public void opensOnlyWebUrlsAndGoesBackThroughHistoryThenLeaves() {
		// Without a url a fallback web page loads. The file URL gets that same fallback, so only
		// web schemes are opened.
		String fallback = web(open(null)).getLastLoadedUrl();
		assertTrue(fallback.startsWith("http"));
		assertEquals(fallback, web(open("file:///sdcard/x.html")).getLastLoadedUrl());

		// The scheme is upper case and still accepted, so the scheme check ignores case.
		PrivacyPolicyActivity activity = open("HTTPS://example.org/terms");
		ShadowWebView web = web(activity);
		assertEquals("HTTPS://example.org/terms", web.getLastLoadedUrl());
		// The shadow has no history of its own. Setting canGoBack makes back step through the page
		// history instead of finishing.
		web.setCanGoBack(true);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(activity.isFinishing());

		// Home finishes even while page history remains.
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
	}
}
