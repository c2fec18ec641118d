/*
 * Image helpers over the app's assets: finding splash images in the garvobex asset folder,
 * decoding an asset into a Bitmap and freeing the bitmap an ImageView shows. I/O failures are
 * logged and give an empty list or null.
 */
package com.garvobex.seasdk.btcore.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetsUtil {
    private static AssetsUtil instance;

    public static synchronized AssetsUtil getInstance() {
        if (instance == null) {
            instance = new AssetsUtil();
        }
        return instance;
    }

    public List<String> getSplashFile(Context context) {
        List<String> splashList = new ArrayList<>();
        try {
            // list returns bare names without the folder, so a caller must prefix "garvobex/"
            // before passing one to getBitmapByName, which opens paths relative to the assets
            // root.
            for (String name : context.getAssets().list("garvobex")) {
                if (name.startsWith("splash")) {
                    splashList.add(name);
                }
            }
        } catch (IOException e) {
            Log.e("BtsdkLog", "getSplashFile: " + e.getMessage());
        }
        return splashList;
    }

    public Bitmap getBitmapByName(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            // decodeStream gives null for data it cannot decode, so null can also mean a found but
            // unreadable asset.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("BtsdkLog", "getBitmapByName: " + e.getMessage());
            return null;
        }
    }

    public void recycleBitmap(ImageView imageView) {
        if (imageView != null && imageView.getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            // Clearing the view first keeps it from drawing the bitmap after recycle.
            imageView.setImageDrawable(null);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
