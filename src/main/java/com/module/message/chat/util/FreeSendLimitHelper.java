/*
 * Shows or hides a free-message-limit container from a per-user flag kept in shared preferences.
 * markFreeLimitReached stores the flag and shows the container; refreshVisibility reads the flag
 * back later and applies the same visibility rule.
 */
package com.module.message.chat.util;

import android.view.View;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.SharedPrefsUtil;
import com.sollelix.android.global.user.UserSession;

public final class FreeSendLimitHelper {
    public static void refreshVisibility(View container) {
        if (container == null) {
            return;
        }
        // Prefixed with the user id so each account has its own flag; user 42, for example, reads
        // "42SP_USRR_HAS_REACH_FREE_SEND_MESSAGE_TIMES". A missing flag reads as false.
        String key = UserSession.getUserId() + "SP_USRR_HAS_REACH_FREE_SEND_MESSAGE_TIMES";
        boolean honorVisible = (boolean) SharedPrefsUtil.getValue(AppHelper.getContext(), key, false);
        setLimitVisible(container, honorVisible);
    }

    private static void setLimitVisible(View container, boolean visible) {
        if (container == null) {
            return;
        }
        // Visible only when the flag is set, user data is not pending sync, a current user exists
        // and that user's VIP is not valid; every other case hides the container.
        if (!UserSession.pendingSync && visible && UserSession.getCurrentUser() != null && !UserSession.getCurrentUser().isVipValid()) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * The flag is stored even when container is null; only the visibility update is then skipped.
     */
    public static void markFreeLimitReached(View container) {
        String key = UserSession.getUserId() + "SP_USRR_HAS_REACH_FREE_SEND_MESSAGE_TIMES";
        SharedPrefsUtil.putValue(AppHelper.getContext(), key, true);
        setLimitVisible(container, true);
    }
}
