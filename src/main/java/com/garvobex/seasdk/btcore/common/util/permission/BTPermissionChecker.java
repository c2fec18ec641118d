/*
 * checkPermissionOnInit reads the permissions the manifest requests and either posts an
 * all-granted event at once or asks the system for the missing ones, keeping them in
 * askedPermissions. The host activity must forward its onRequestPermissionsResult and onResume
 * calls here: the first posts the system's answer, the second posts an all-granted event once the
 * user has granted them all from settings. Clearing askedPermissions on the system's answer stops
 * a later onResume from posting a second event.
 */
package com.garvobex.seasdk.btcore.common.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.garvobex.seasdk.btcore.common.event.SdkCheckPermisionEvent;
import com.garvobex.seasdk.btcore.common.event.SdkEventManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for the permissions that the app's manifest requests and posts their results as an
 * SdkCheckPermisionEvent.
 */
public class BTPermissionChecker {
    /**
     * Marks this checker's request so onRequestPermissionsResult ignores results of the activity's
     * other requests.
     */
    private static final int REQUEST_CODE = 0x6274;
    private static BTPermissionChecker instance;
    // The permissions asked for, while their answer is awaited.
    private String[] askedPermissions;

    public static synchronized BTPermissionChecker getInstance() {
        if (instance == null) {
            instance = new BTPermissionChecker();
        }
        return instance;
    }

    public void checkPermissionOnInit(Activity activity) {
        String[] requested = null;
        try {
            requested = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("BtsdkLog", "checkPermissionOnInit: " + e.getMessage());
        }
        // A failed lookup or no requested permissions gives an empty array, which counts as all
        // granted and posts an event with empty arrays.
        requested = requested == null ? new String[0] : requested;
        String[] missing = missing(activity, requested);
        if (missing.length == 0) {
            postGranted(requested);
        } else {
            askedPermissions = missing;
            // missing is empty below API 23, so requestPermissions, which exists from API 23, is
            // reached only there.
            activity.requestPermissions(missing, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            askedPermissions = null;
            // A cancelled request gives empty arrays, and assertResults then returns true for
            // them.
            SdkEventManager.postEvent(new SdkCheckPermisionEvent(permissions, grantResults));
        }
    }

    // Takes up permissions granted from the system settings meanwhile.
    public void onResume(Activity activity) {
        if (askedPermissions != null && missing(activity, askedPermissions).length == 0) {
            String[] granted = askedPermissions;
            askedPermissions = null;
            postGranted(granted);
        }
    }

    public boolean assertResults(String[] permissions, int[] results) {
        boolean allGranted = true;
        // Loops over results, so permissions must be at least as long; e.g. results {0, -1} logs
        // permissions[1] and returns false.
        for (int i = 0; i < results.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                Log.w("BtsdkLog", "permission refused: " + permissions[i]);
                allGranted = false;
            }
        }
        return allGranted;
    }

    private static String[] missing(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    private static void postGranted(String[] permissions) {
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        SdkEventManager.postEvent(new SdkCheckPermisionEvent(permissions, results));
    }
}
