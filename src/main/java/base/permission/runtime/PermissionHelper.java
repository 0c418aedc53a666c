package base.permission.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import base.permission.runtime.request.PermissionRequest;

/**
 * The app's one runtime-permission helper: checks a permission, or builds a request for an
 * activity.
 */
public class PermissionHelper {

    public static PermissionRequest create(Activity activity) {
        return new PermissionRequest(activity);
    }

    public static boolean hasPermission(Context context, String permission) {
        // checkSelfPermission exists from API 23, so callers run on API 23 or later.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
