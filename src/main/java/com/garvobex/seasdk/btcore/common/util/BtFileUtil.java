/*
 * Each read loads btsdk_config.properties afresh and each write reads the whole file, sets one key
 * and stores it all back, so nothing is cached in memory. Booleans are kept as "true" or "false"
 * text, and a missing or unreadable file reads as an empty config.
 */
package com.garvobex.seasdk.btcore.common.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A key/value config in the app's files dir, the same for every process of the app.
 */
public class BtFileUtil {
    private static final String CONFIG_FILE = "btsdk_config.properties";

    public static void writeBooleanConfigToFile(Context context, String key, boolean value) {
        writeConfigToFile(context, key, String.valueOf(value));
    }

    public static Boolean readBooleanConfigFromFile(Context context, String key, boolean defaultValue) {
        String value = readConfig(context).getProperty(key);
        // Boolean.valueOf gives false for any text but "true" in any letter case, so a garbled
        // value reads false, not defaultValue.
        return value == null ? defaultValue : Boolean.valueOf(value);
    }

    /**
     * synchronized stops two threads of one process from interleaving this read-modify-write and
     * dropping a key.
     */
    public static synchronized void writeConfigToFile(Context context, String key, String value) {
        Properties config = readConfig(context);
        config.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), CONFIG_FILE))) {
            config.store(out, null);
        } catch (IOException e) {
            Log.e("BtsdkLog", "writeConfigToFile: " + e.getMessage());
        }
    }

    private static Properties readConfig(Context context) {
        Properties config = new Properties();
        File file = new File(context.getFilesDir(), CONFIG_FILE);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                config.load(in);
            } catch (IOException e) {
                Log.e("BtsdkLog", "readConfig: " + e.getMessage());
            }
        }
        return config;
    }
}
