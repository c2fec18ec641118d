/*
 * Resource and manifest helpers: switching the locale of a context's resources, finding a string
 * resource by name, and reading a numeric application meta-data value.
 */
package com.garvobex.seasdk.btcore.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

public class BTResourceUtil {

    // A null locale means the device's default.
    public static void changeLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale == null ? Locale.getDefault() : locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static String findStringByName(Context context, String name) {
        // getIdentifier returns 0 for an unknown name and getString(0) then throws
        // Resources.NotFoundException, so the name must exist.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    // The application meta-data value as a long, 0 where it is missing.
    public static long getApplicationLongMetaData(String name) {
        // Null until ContextUtil.upCurrentActivity has run, and then the next line throws
        // NullPointerException.
        Context context = ContextUtil.getApplicationContext();
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // aapt stores small numbers as ints
            Object value = metaData == null ? null : metaData.get(name);
            // A string or boolean value also gives 0; the test's putInt("btObbSize", 4) reads back
            // as 4L.
            return value instanceof Number ? ((Number) value).longValue() : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
