// Stand-in for XXPermissions' OnPermissionCallback (written from this app's callers), not the library's code.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** The granted permissions; all = every asked permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** The denied permissions; never = the user chose not to be asked again. */
    void onDenied(List<String> permissions, boolean never);
}
