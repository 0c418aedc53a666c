package base.permission.runtime.request;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import base.permission.runtime.PermissionCallback;
import base.permission.runtime.PermissionHelper;
import base.permission.runtime.PermissionResult;

/**
 * Requests permissions through Activity.requestPermissions. When all are already granted the
 * callback's onGranted runs at once; otherwise the system prompt pauses the activity, and when the
 * activity resumes after it the permissions are checked again and onGranted or onDenied runs.
 * (Under Robolectric: grant or leave the permissions, then pause and resume the activity.)
 */
public class PermissionRequest {
    private final Activity activity;
    /**
     * Empty by default: with no permissions, request calls onGranted at once.
     */
    private String[] permissions = new String[0];

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Call while the activity is resumed. Called from onCreate or onStart, the first resume would
     * answer before the prompt appears.
     */
    public void request(int requestCode, final PermissionCallback callback) {
        if (allGranted()) {
            callback.onGranted();
            return;
        }
        final Application app = activity.getApplication();
        // Registered before requestPermissions, so the resume that follows the system prompt is
        // not missed.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                // Resumes of other activities are ignored.
                if (a != activity) {
                    return;
                }
                // Unregistered first, so the answer is given only once.
                app.unregisterActivityLifecycleCallbacks(this);
                if (allGranted()) {
                    callback.onGranted();
                } else {
                    callback.onDenied(new PermissionResult());
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // If the activity is destroyed before it resumes, the listener is dropped and
                // neither callback runs.
                if (a == activity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
        activity.requestPermissions(permissions, requestCode);
    }

    private boolean allGranted() {
        for (String permission : permissions) {
            if (!PermissionHelper.hasPermission(activity, permission)) {
                return false;
            }
        }
        return true;
    }
}
