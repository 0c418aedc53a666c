package com.elvator.common;

/**
 * The licence state. No activation flow exists in the app, so isActivated stays false and the
 * unactivated checks stay in force.
 */
public class LicenseManager {
	/**
	 * Created with the class, so getInstance never returns null.
	 */
	private static final LicenseManager instance = new LicenseManager();

	/** Whether com.elvator.phoneapp.kc is missing, as the list screens record it. */
	private boolean kcMissing;

	/**
	 * Always false, so code guarded by it never takes the activated path.
	 */
	public static boolean isActivated() {
		return false;
	}

	public static LicenseManager getInstance() {
		return instance;
	}

	public void setKcMissing(boolean kcMissing) {
		this.kcMissing = kcMissing;
	}
}
