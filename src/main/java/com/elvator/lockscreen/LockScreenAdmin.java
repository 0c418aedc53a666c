/*
 * A device admin receiver that keeps every default DeviceAdminReceiver behavior.
 */
package com.elvator.lockscreen;

import android.app.admin.DeviceAdminReceiver;

public class LockScreenAdmin extends DeviceAdminReceiver {
}
