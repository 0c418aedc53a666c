package base.permission.runtime;

/**
 * A request that ended with some permission still denied.
 */
public class PermissionResult {
}
