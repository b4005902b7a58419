/*
 * Startup hook for the message module. The early phase logs and registers the invite-call
 * receiver, the later phase only logs, and both return false.
 */
package com.module.message;

import android.app.Application;

import com.sollelix.android.arouter.base.ModuleInitializer;
import com.sollelix.android.common.helper.log.Logger;
import com.module.message.call.InviteCallReceiver;

/**
 * ------------------------------------------------------------------------------
 * 功能： 消息模块初始化
 */
public class MsgModuleInit implements ModuleInitializer {
    @Override
    public boolean onInitAhead(Application application) {
        Logger.errorWithCaller("消息模块初始化 -- onInitAhead");
        // The receiver is registered only in the early phase, once per onInitAhead call.
        InviteCallReceiver.register();
        return false;
    }

    @Override
    public boolean onInitLow(Application application) {
        Logger.errorWithCaller("消息模块初始化 -- onInitLow");
        return false;
    }
}
