/*
 * Base-layer module initializer: the early hook starts ARouter with the application and then logs,
 * the late hook only logs, and both hooks return false to their caller.
 */
package com.sollelix.android.arouter.base;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.common.helper.log.Logger;

public class BaseModuleInit implements ModuleInitializer {

    @Override
    public boolean onInitAhead(Application application) {
        //尽早进行ARouter的初始化
        ARouter.init(application);
        Logger.errorWithCaller("基础层初始化 -- onInitAhead");
        return false;
    }

    @Override
    public boolean onInitLow(Application application) {
        Logger.errorWithCaller("基础层初始化 -- onInitLow");
        return false;
    }
}
