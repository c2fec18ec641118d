/*
 * Shows a splash image and a loading view while app startup finishes: on old Android versions it
 * installs MultiDex on a background thread, saves install info from the launch intent, subscribes
 * to SDK events and starts the permission check. The rest is driven by events. A permission result
 * records FLAG_EXITAPP and, if the btObbSize meta-data is above zero, starts an obb download whose
 * progress events update the loading text until it reports finished. Loading ends through close(),
 * which marks loading finished, may relaunch the main app and finishes the activity. onDestroy
 * then ends the whole process.
 */
package com.garvobex.seasdk.btcore.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.multidex.MultiDex;

import com.garvobex.seasdk.btcore.common.constant.EventType;
import com.garvobex.seasdk.btcore.common.event.SdkCheckPermisionEvent;
import com.garvobex.seasdk.btcore.common.event.SdkEvent;
import com.garvobex.seasdk.btcore.common.event.SdkEventManager;
import com.garvobex.seasdk.btcore.common.event.obb.ObbEvent;
import com.garvobex.seasdk.btcore.common.util.AssetsUtil;
import com.garvobex.seasdk.btcore.common.util.BTResourceUtil;
import com.garvobex.seasdk.btcore.common.util.BTScreenUtil;
import com.garvobex.seasdk.btcore.common.util.BtFileUtil;
import com.garvobex.seasdk.btcore.common.util.ContextUtil;
import com.garvobex.seasdk.btcore.common.util.RunnableHandler;
import com.garvobex.seasdk.btcore.common.util.permission.BTPermissionChecker;
import com.garvobex.seasdk.btcore.widget.LoadingView;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadResActivity extends Activity {
    /**
     * Set only after permissions are granted, true when the btObbSize meta-data is above zero;
     * onResume and onDestroy use it to decide whether to post obb continue and disconnect events.
     */
    private boolean hasObb;
    private ImageView bgImageView;
    private LoadingView loadingView;
    /**
     * Set at the start of onDexLoaded, which on older Android versions runs on a background thread
     * after onCreate returns; until then onResume and onDestroy make no SDK calls.
     */
    private boolean dexLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BTScreenUtil.getInstance(this).requestFullScreen(this);
        super.onCreate(savedInstanceState);
        Log.d("BtsdkLog","LoadResActivity onCreate...");
        ContextUtil.upCurrentActivity(this);
        int launcherOrientation;
        try {
            // A failure here is only logged, so a wrong orientation never stops loading.
            launcherOrientation = BTScreenUtil.getInstance(this).getLauncherOrientation(this);
            if (getRequestedOrientation() != launcherOrientation) {
                setRequestedOrientation(launcherOrientation);
            }
        } catch (Exception e) {
            Log.e("BtsdkLog", "设置屏幕方向失败： " + e.getMessage());
        }
        // Only the first splash file is used, read from the garvobex/ assets folder; it is
        // inserted at index 0 of the decor view so the loading view added afterwards sits above
        // it.
        List splashList = AssetsUtil.getInstance().getSplashFile(this);
        if (!splashList.isEmpty()) {
            bgImageView = new ImageView(this);
            //设置ImageView大小
            bgImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            //设置scaleType，centerCrop为等比缩放，裁切居中，一般选择这个即可
            bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //设置生成好的背景图
            bgImageView.setImageBitmap(AssetsUtil.getInstance().getBitmapByName(getApplicationContext(), "garvobex/" + splashList.get(0)));
            ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
            viewGroup.addView(bgImageView, 0);
        }
        //多线程做耗时
        addLoading();
        // For example, SDK 22 and up calls onDexLoaded directly on the main thread, SDK 21 starts
        // the thread but skips MultiDex.install, and anything below 21 installs MultiDex on the
        // thread first.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            onDexLoaded();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // 5.0以下要手动加载multidex
                        MultiDex.install(LoadResActivity.this);
                    }
                    onDexLoaded();
                }
            }).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guards against a resume that arrives before onDexLoaded has run on the background
        // thread.
        if (dexLoaded) {
            BTPermissionChecker.getInstance().onResume(this);
            if (hasObb) {
                // 继续下载
                SdkEventManager.postEvent(new ObbEvent.Builder().context(this).obbEventType(ObbEvent.ObbEventType.OBB_DOWNLOAD_CONTINUE).build());
            }
        }
    }

    private void onDexLoaded() {
        dexLoaded = true;
        // Registration comes before checkPermissionOnInit, so this object is already subscribed
        // when the CHECK_PERMISSIONS_RES result is handled in onSdkEvent.
        installFinish();
        SdkEventManager.registerImmediate(this);
        BTResourceUtil.changeLocale(this, null);
        // 初始化之前的权限
        BTPermissionChecker.getInstance().checkPermissionOnInit(this);
    }

    /**
     * 当用户安装完成后，保存参数
     */
    public void installFinish() {
        // Values are written to the preferences file named after the package only when both extras
        // are present and non-zero; with a timestamp but no version code (default 0), nothing is
        // saved.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        long apkTimeStamp = extras.getLong("apkTimeStamp", 0);
        int apkVersionCode = extras.getInt("apkVersionCode", 0);

        if (apkTimeStamp == 0 || apkVersionCode == 0) {
            return;
        }

        String packageName = getPackageName();

        SharedPreferences.Editor prefEditor = getSharedPreferences(packageName, Context.MODE_PRIVATE).edit();
        prefEditor.putLong("apkTimeStamp", apkTimeStamp);
        prefEditor.putInt("apkVersionCode", apkVersionCode);
        prefEditor.apply();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(SdkEvent sdkEvent) {
        //1.先走权限 2看下有没有obb 无obb直接关闭loading开始程序
        if (sdkEvent.getEventType() == EventType.CHECK_PERMISSIONS_RES) {
            SdkCheckPermisionEvent event = (SdkCheckPermisionEvent) sdkEvent;
            // A false result marks FLAG_EXITAPP true, which later stops restartMainProcessIfNeed
            // from relaunching the app.
            boolean granted = BTPermissionChecker.getInstance().assertResults(event.getPermissions(), event.getResults());
            if (granted) {
                // A missing or zero meta-data value means there is no obb, and loading closes
                // straight away.
                long obbSize = BTResourceUtil.getApplicationLongMetaData("btObbSize");
                hasObb = obbSize > 0;
                if (hasObb) {
                    try {
                        // The obb library is loaded by reflection so this class still works when
                        // it is not packaged; on a failure loading closes with no obb download.
                        String innerClass = "com.ubgame.sdk.obblib.ObbManager";
                        Class<?> aClass = Class.forName(innerClass);
                        Method method = aClass.getMethod("getInstance");
                        method.invoke(null);
                    } catch (Exception e) {
                        Log.e("BtsdkLog", "listener：com.ubgame.sdk.obblib.ObbManager");
                        e.printStackTrace();
                        close();
                        return;
                    }
                    // The launch intent and the size go to the obb download. Returning without
                    // close() keeps the loading screen open until a progress event reports
                    // finished.
                    Map<String, Object> data = new ArrayMap<>();
                    data.put("launchIntent", this.getIntent());
                    data.put("obbSize", obbSize);
                    SdkEventManager.postEvent(new ObbEvent.Builder().context(this).data(data).obbEventType(ObbEvent.ObbEventType.OBB_DOWNLOAD_START).build());
                    return;
                } else {
                    // Granted with no obb clears FLAG_EXITAPP, so restartMainProcessIfNeed may
                    // relaunch the app.
                    BtFileUtil.writeBooleanConfigToFile(this, "FLAG_EXITAPP", false);
                }
            } else {
                BtFileUtil.writeBooleanConfigToFile(this, "FLAG_EXITAPP", true);
            }
            close();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObbEvent(ObbEvent obbEvent) {
        if (obbEvent.getObbEventType() == ObbEvent.ObbEventType.OBB_PROGRESSUPDATE) {
            Map<String, Object> data = obbEvent.getData();
            // Empty tips leave the previous loading text in place.
            if (!TextUtils.isEmpty((String) data.get("tips"))) {
                setTips((String) data.get("tips"));
            }
            // Only a progress event with finished true ends loading.
            boolean finished = (boolean) data.get("finished");
            if (finished) {
                close();
            }
        }
    }

    // 设置提示语
    private void setTips(String tips) {
        // The view is null after onDestroy, so late tips are dropped.
        if (loadingView != null) {
            loadingView.setContentText(tips);
        }
    }

    /**
     * 添加载入页面
     */
    private void addLoading() {
        loadingView = new LoadingView(this);

        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        viewGroup.addView(loadingView);
        // The initial text comes from the string resource named tips_loading.
        String tipsLoading = BTResourceUtil.findStringByName(this, "tips_loading");
        loadingView.setContentText(tipsLoading);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Hiding the navigation bar is reapplied each time focus returns and after each
            // configuration change.
            BTScreenUtil.getInstance(this).hideNavigationBar(getWindow());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BTScreenUtil.getInstance(this).hideNavigationBar(getWindow());
    }

    public void close() {
        // The Handlers created inside bind to the UI thread's looper, so both delayed steps run
        // there.
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkEventManager.postEvent(new ObbEvent.Builder().context(LoadResActivity.this).obbEventType(ObbEvent.ObbEventType.OBB_CLOSEDIALOG).build());
                //将本APP设置为：在主App加载之前就加载完毕
                BtFileUtil.writeBooleanConfigToFile(LoadResActivity.this, "FLAG_LOAD_FINISH", true);
                // The relaunch check at 200 ms runs before finish() at 500 ms. finish() leads to
                // onDestroy, which calls System.exit(0), so any relaunch has to be started first.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        restartMainProcessIfNeed();
                    }
                }, 200);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bitmap and loading view are released before the process exits.
        AssetsUtil.getInstance().recycleBitmap(bgImageView);
        if (loadingView != null) {
            loadingView.onDestroy();
            loadingView = null;
        }
        bgImageView = null;
        // A disconnect is posted only when the obb path could have started a download.
        if (dexLoaded) {
            if (hasObb) {
                SdkEventManager.postEvent(new ObbEvent.Builder().context(this).obbEventType(ObbEvent.ObbEventType.OBB_DISCONNECT).build());
            }
        }
        // Kills the process after cleanup, whether or not loading completed.
        System.exit(0);
    }

    private void restartMainProcessIfNeed() {
        // True, as written after denied permissions, suppresses the relaunch; a null result counts
        // as false.
        Boolean shouldShowExit = BtFileUtil.readBooleanConfigFromFile(this, "FLAG_EXITAPP", false);
        if (shouldShowExit != null && shouldShowExit) {
            return;
        }
        //如果不在运行，则重启
        boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // A process counts as the app only when its name equals the package name exactly.
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            if (info.processName.equals(getPackageName())) {
                isAppRunning = true;
                break;
            }
        }
        if (!isAppRunning) {
            //启动app的启动页
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // Starts the package's own launcher activity.
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go unchanged to BTPermissionChecker, and super is not called.
        BTPermissionChecker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // 返回键只回到桌面，不关闭加载页
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The home screen is brought to the front, but this activity is not finished, so loading
        // keeps going.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
}
