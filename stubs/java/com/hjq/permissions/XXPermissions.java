// Stand-in for XXPermissions (written from this app's callers), not the library's code: granted
// permissions are reported at once; the others are asked through the activity's platform request
// (androidx ActivityResultRegistry), whose answer is reported to the callback.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class XXPermissions {
    private static final AtomicInteger SEQ = new AtomicInteger();
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Opens the app's system settings page, where the user can grant the permissions. */
    public static void startPermissionActivity(Context context, String... permissions) {
        // The permissions argument is ignored here, so the app-details page always opens.
        // XXPermissions instead uses the permissions to choose which settings page to open, which
        // can be the page for a single special permission.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void request(OnPermissionCallback callback) {
        String[] asked = permissions.toArray(new String[0]);
        if (isGranted(context, asked)) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        ComponentActivity activity = (ComponentActivity) context;
        @SuppressWarnings("unchecked")
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("XXPermissions#" + SEQ.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher[0].unregister();
                    report(activity, result, callback);
                });
        launcher[0].launch(asked);
    }

    private void report(Activity activity, Map<String, Boolean> result, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
        boolean never = false;
        for (String p : permissions) {
            if (Boolean.TRUE.equals(result.get(p)) || isGranted(activity, p)) {
                granted.add(p);
            } else {
                denied.add(p);
                never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
            }
        }
        if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
        if (!denied.isEmpty()) callback.onDenied(denied, never);
    }
}
