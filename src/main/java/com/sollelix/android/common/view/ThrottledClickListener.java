/*
 * Forwards a click to onThrottledClick only if at least 1000 ms have passed since the last
 * forwarded click; clicks in between are dropped.
 */
package com.sollelix.android.common.view;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    private long lastClickTime = 0l;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= 1000) {
            lastClickTime = now;
            onThrottledClick(v);
        }
    }

    public abstract void onThrottledClick(View v);
}
