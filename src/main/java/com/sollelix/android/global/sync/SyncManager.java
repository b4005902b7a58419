/*
 * Process-wide singleton that reports a named user action to the server through UserProtocol and
 * only logs the result.
 */
package com.sollelix.android.global.sync;

import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.protocols.UserProtocol;

//处理用户上报
public class SyncManager {


    private final String tag = SyncManager.class.getName();
    private UserProtocol client;

    private SyncManager() {
        client = new UserProtocol();
    }

    public static SyncManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder defers creating the instance until the first getInstance call, and class
     * initialization guarantees it is created only once, even across threads.
     */
    public static final class InstanceHolder {
        private static final SyncManager INSTANCE = new SyncManager();
    }

    public final void sync(String actionName){
        // There is no retry: a failed upload leaves nothing behind but a debug log line.
        client.uploadUserAction(actionName, new UserProtocol.UserActionCallback() {
            @Override
            public final void onSuccess() {
                Logger.debug(tag, "onSuccess");
            }

            @Override
            public final void onFailure() {
                Logger.debug(tag, "onFailure");
            }
        });
    }

}
