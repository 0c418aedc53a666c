package com.elvator.support.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.graphics.Typeface;

import com.elvator.lockscreen.kc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The glyph of the fa_icon attribute and of setIcon, in the bundled icon font. */
@RunWith(RobolectricTestRunner.class)
public class FontAwesomeTextTest {

	@Test
	public void showsTheGlyphOfTheAttributeAndOfSetIcon() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FontAwesomeText text = new FontAwesomeText(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.fa_icon, "fa-folder").build());
		assertEquals("\uf07b", text.getText().toString());
		// The glyph only renders in the bundled icon font, so the typeface must not be the default
		// one.
		assertNotSame(Typeface.DEFAULT, text.getTypeface());

		text.setIcon("fa-lock");
		assertEquals("\uf023", text.getText().toString());
		// An unknown icon name clears the text.
		text.setIcon("no-such-icon");
		assertEquals("", text.getText().toString());
	}
}
