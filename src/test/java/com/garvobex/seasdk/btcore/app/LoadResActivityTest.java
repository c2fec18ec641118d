/*
 * Robolectric tests of LoadResActivity: each test launches it with an install time stamp and a
 * version code, then checks what it shows, what it saves to shared preferences and to the
 * BtFileUtil config, and which activity it starts. installGame gives the package a launcher
 * activity, one requested permission and a process list holding only the ":loadres" process.
 * Config flags are read only after the main looper has run half a second of posted work.
 */
package com.garvobex.seasdk.btcore.app;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvobex.seasdk.btcore.common.util.BtFileUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class LoadResActivityTest {
    private static final String PKG = "com.garvobex.seasdk.btcore";
    /**
     * The launcher activity that the tests expect to be started once loading finishes.
     */
    private static final ComponentName GAME = new ComponentName(PKG, PKG + ".GameActivity");
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<LoadResActivity> controller;
    private LoadResActivity activity;

    // The game: a launcher, a requested permission, only the loading process running.
    @Before
    public void installGame() {
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(GAME);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(GAME, launcher);
        // CAMERA is the only requested permission; granting it here makes all-granted the default,
        // and tests that deny it do so before launch.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PKG).requestedPermissions = new String[]{CAMERA};
        shadowOf(app).grantPermissions(CAMERA);
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setProcesses(List.of(new ActivityManager.RunningAppProcessInfo(PKG + ":loadres", 1, null)));
    }

    @After
    public void unregister() {
        // The default EventBus is static and outlives each test, so the activity is unregistered
        // to keep events of later tests from reaching it.
        EventBus.getDefault().unregister(activity);
    }

    private void launch(int apkVersionCode) {
        Intent intent = new Intent(app, LoadResActivity.class).putExtra("apkTimeStamp", 1700000000000L).putExtra("apkVersionCode", apkVersionCode);
        controller = Robolectric.buildActivity(LoadResActivity.class, intent).setup();
        activity = controller.get();
    }

    private String loadingText() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Takes the loading view as the decor view's last child and its TextView as child 1, after
        // the ProgressBar that LoadingView adds first.
        return ((TextView) ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(1)).getText().toString();
    }

    private boolean flag(String key) {
        // Runs delayed main-thread posts due within 500 ms first; a key never written reads as
        // false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return BtFileUtil.readBooleanConfigFromFile(app, key, false);
    }

    @Test
    public void launchShowsSplashAndLoadingAndSavesTheInstall() {
        launch(7);

        // The splash ImageView is expected as the decor view's first child, before the loading
        // view.
        ImageView splash = (ImageView) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        assertEquals(16, ((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth());
        assertEquals("Loading resources…", loadingText());
        assertEquals(1700000000000L, app.getSharedPreferences(PKG, 0).getLong("apkTimeStamp", 0));
        assertEquals(7, app.getSharedPreferences(PKG, 0).getInt("apkVersionCode", 0));

        // Back must start a HOME-category intent and leave the activity running rather than
        // finishing it.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void launchWithoutVersionCodeSavesNothing() {
        // With version code 0 neither extra is saved, not even the time stamp.
        launch(0);
        assertTrue(app.getSharedPreferences(PKG, 0).getAll().isEmpty());
    }

    @Test
    public void grantedPermissionsFinishLoadingAndRelaunchTheGame() {
        launch(1);

        assertTrue(flag("FLAG_LOAD_FINISH"));
        // Default true makes this pass only if FLAG_EXITAPP was written as false, not merely left
        // absent.
        assertFalse(BtFileUtil.readBooleanConfigFromFile(app, "FLAG_EXITAPP", true));
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPermissionExitsWithoutStartingTheGame() {
        shadowOf(app).denyPermissions(CAMERA);
        launch(1);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Drops intents started during launch so the null check below sees only what the refusal
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        // -1 is PackageManager.PERMISSION_DENIED, answered with the request's own code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});

        assertTrue(flag("FLAG_EXITAPP"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void permissionGrantedInSettingsIsTakenUpOnResume() {
        shadowOf(app).denyPermissions(CAMERA);
        launch(1);
        // With CAMERA denied the request stays unanswered, so loading must not finish.
        assertFalse(flag("FLAG_LOAD_FINISH"));

        shadowOf(app).grantPermissions(CAMERA);
        // pause then resume drives onResume, where the permission granted meanwhile must be
        // noticed without a request result.
        controller.pause().resume();
        assertTrue(flag("FLAG_LOAD_FINISH"));
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    // Sends it as the store does; returns the referrer that the config holds then.
    private String receiveReferrer(String referrer) throws Exception {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // Lets the receivers of the broadcast run before the config file is read.
        shadowOf(Looper.getMainLooper()).idle();
        Properties config = new Properties();
        try (FileInputStream in = new FileInputStream(app.getFilesDir() + "/btsdk_config.properties")) {
            config.load(in);
        }
        return config.getProperty("referrer");
    }

    @Test
    public void referrerIsKeptUntilLoadingFinishesThenHandedToTheMainProcess() throws Exception {
        // Before loading finishes, the referrer is expected in this process's config file.
        assertEquals("utm_source=early", receiveReferrer("utm_source=early"));
        launch(1);
        assertTrue(flag("FLAG_LOAD_FINISH"));

        assertEquals("utm_source=late", receiveReferrer("utm_source=late"));
        // the store's two broadcasts, then the one handed to the main process
        assertEquals(UbLocalReferrerReceiver.class.getName(), shadowOf(app).getBroadcastIntents().get(2).getComponent().getClassName());
        // A broadcast without a referrer leaves the last stored value in place.
        assertEquals("utm_source=late", receiveReferrer(null));
    }

    @Test
    public void obbKeepsLoadingUntilTheExpansionFileIsComplete() throws Exception {
        ShadowEnvironment.setExternalStorageState(ShadowEnvironment.addExternalDir("sdcard"), Environment.MEDIA_MOUNTED);
        Bundle metaData = new Bundle();
        // 4 becomes the expected obb size, the denominator shown as "0/4".
        metaData.putInt("btObbSize", 4);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PKG).applicationInfo.metaData = metaData;
        launch(1);
        assertEquals("0/4", loadingText());
        assertFalse(flag("FLAG_LOAD_FINISH"));

        // Named for version code 0, which the test takes as the package's version; 4 bytes reach
        // obbSize, so "4/4" and finished follow.
        try (FileOutputStream out = new FileOutputStream(new File(app.getObbDir(), "main.0." + PKG + ".obb"))) {
            out.write(new byte[4]);
        }
        controller.pause().resume();
        assertEquals("4/4", loadingText());
        assertTrue(flag("FLAG_LOAD_FINISH"));
    }
}
