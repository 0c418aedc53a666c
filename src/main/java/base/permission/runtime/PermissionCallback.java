package base.permission.runtime;

/**
 * The answer to a runtime permission request: all granted, or some denied.
 */
public interface PermissionCallback {
    void onGranted();

    /**
     * The result carries no data. Check each permission with PermissionHelper.hasPermission for
     * details.
     */
    void onDenied(PermissionResult result);
}
