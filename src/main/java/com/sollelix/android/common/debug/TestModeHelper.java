/*
 * Reports whether the app is in review mode: false whenever UserSession.pendingSync is set,
 * otherwise the stored SP_IS_PACKAGE_ON_TEST flag, which is true when unset.
 */
package com.sollelix.android.common.debug;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.SharedPrefsUtil;
import com.sollelix.android.global.user.UserSession;

/**
 * 调试相关的工具
 */
public final class TestModeHelper {
    /**
     * APP版本是否在审核中
     *
     * @return
     */
    public static boolean isOnTest() {
        if (UserSession.pendingSync) {
            return false;
        }
        //默认审核模式
        return (boolean) SharedPrefsUtil.getValue(AppHelper.getContext(), "SP_IS_PACKAGE_ON_TEST", true);
    }
}
