/*
 * Vertical, centred layout of an indeterminate ProgressBar above a white TextView whose text
 * callers set; onDestroy detaches it from its parent and does nothing when it has none. The test's
 * loadingText reads child 1, so the order of the two addView calls matters.
 */
package com.garvobex.seasdk.btcore.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingView extends LinearLayout {
    private final TextView contentView;

    public LoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        addView(contentView);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void onDestroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
