package base.permission.runtime;

import java.util.List;

/**
 * The permissions still denied when a request ended.
 */
public class PermissionResult {
    public final List<String> denied;

    public PermissionResult(List<String> denied) {
        this.denied = denied;
    }
}
