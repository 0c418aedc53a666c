package com.elvator.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

	/** Shows the soft keyboard for view, which should have the focus. */
	public static void showSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT lets the system leave the keyboard hidden, so callers cannot count on it
		// appearing.
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
