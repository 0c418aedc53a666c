/*
 * Callbacks a password keypad uses to read its layout and report input.
 */
package com.elvator.lockscreen;

public interface InputHost {
	int getInputPurpose();
	boolean isNumericPad();
	boolean isAlternativeLayout();

	void onPasswordEntered(String password);
	void onForgotPassword();
	void onUnlockGesture();
}
