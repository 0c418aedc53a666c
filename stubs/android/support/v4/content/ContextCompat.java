package android.support.v4.content;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the support library's ContextCompat (android.support.v4.content), not served by
 * the registries here: the framework Context answers directly.
 */
public class ContextCompat {

	public static File[] getExternalFilesDirs(Context context, String type) {
		return context.getExternalFilesDirs(type);
	}
}
