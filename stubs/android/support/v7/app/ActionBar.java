package android.support.v7.app;

/**
 * Stand-in for the support library's ActionBar (android.support.v7.app), not served by the
 * registries here, over the framework ActionBar. Obfuscated members as PrivacyPolicyActivity
 * calls them: e(boolean) is setDisplayHomeAsUpEnabled, d(boolean) setHomeButtonEnabled.
 */
public class ActionBar {

	private final android.app.ActionBar actionBar;

	ActionBar(android.app.ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	public void e(boolean showHomeAsUp) {
		actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void d(boolean enabled) {
		actionBar.setHomeButtonEnabled(enabled);
	}
}
