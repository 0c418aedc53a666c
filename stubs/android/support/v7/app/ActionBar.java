package android.support.v7.app;

/**
 * Stand-in for the support library's ActionBar (android.support.v7.app), not served by the
 * registries here, over the framework ActionBar, with the members PrivacyPolicyActivity calls.
 */
public class ActionBar {

	private final android.app.ActionBar actionBar;

	ActionBar(android.app.ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setHomeButtonEnabled(boolean enabled) {
		actionBar.setHomeButtonEnabled(enabled);
	}
}
