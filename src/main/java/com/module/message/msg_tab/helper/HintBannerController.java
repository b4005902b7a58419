/*
 * Shows a hint view at most once per day, and only to logged-in users whose role is not "normal".
 * The last show time is kept in shared preferences so the daily limit survives restarts. The
 * constructor loads that time and wires a throttled click that hides the view. show() checks the
 * visible flag, the session and the interval, and saves the new time before making the view
 * visible.
 */
package com.module.message.msg_tab.helper;

import android.view.View;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.SharedPrefsUtil;
import com.sollelix.android.common.view.ThrottledClickListener;
import com.sollelix.android.global.user.UserSession;

public final class HintBannerController {
    private View hintView;
    private boolean visible = false;
    private final String preferenceKey = "LAST_SHOW_HINT_TIME";

    public long lastShowTime = 0;

    public HintBannerController(View hintView) {
        // The saved time is read only here; later checks in show() use this field, which show()
        // keeps in step with the preference.
        lastShowTime = (Long)SharedPrefsUtil.getValue(AppHelper.getContext(), preferenceKey, 0L);

        this.hintView = hintView;
        this.hintView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                HintBannerController.this.hintView.setVisibility(View.GONE);
                visible = false;
            }
        });
    }

    // Minimum time between two showings of the hint: one day
    private static final long hintInterval = 24 * 60 * 60 * 1000;
    public final void show() {
        if (hintView == null)
            return;
        // While the hint is already on screen, show() returns without touching lastShowTime, so
        // repeated calls do not restart the interval.
        if (visible) {
            return;
        }
        boolean show;
        // The comparison is strict. If the hint was last shown at 0 ms, a call at 86,400,001 ms
        // shows it, but a call at exactly 86,400,000 ms does not.
        if (UserSession.isLoggedIn() && !"normal".equals(UserSession.getUserRole())
                && System.currentTimeMillis() - lastShowTime > hintInterval) {
            // The time is stored before the view becomes visible, so the showing counts even if
            // the app stops right after.
            lastShowTime = System.currentTimeMillis();
            SharedPrefsUtil.putValue(AppHelper.getContext(), preferenceKey, lastShowTime);
            show = true;
        } else {
            show = false;
        }
        visible = show;
        hintView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
