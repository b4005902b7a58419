package com.quamelio.sollelix.monitor;

import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.push.LoginTaskQueue;

/**
 * Runs what waits for a login: the tasks queued while logged out, such as the push token upload.
 */
public final class UserLoginHandler {
    private static final UserLoginHandler INSTANCE = new UserLoginHandler();

    private UserLoginHandler() {
    }

    public static UserLoginHandler getInstance() {
        return INSTANCE;
    }

    public void onUserLoginSuccess2() {
        Logger.debug("UserLoginHandler", "onUserLoginSuccess");
        LoginTaskQueue.getInstance().onLogin();
    }
}
