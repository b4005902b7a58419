/*
 * Hooks for the user module's initialisation phases. onInitAhead and onInitLow each only log a
 * message naming their phase through Logger.errorWithCaller and return false.
 */
package com.module.user;

import android.app.Application;

import com.sollelix.android.arouter.base.ModuleInitializer;
import com.sollelix.android.common.helper.log.Logger;

public class MeModuleInit implements ModuleInitializer {
    @Override
    public boolean onInitAhead(Application application) {
        Logger.errorWithCaller("用户模块初始化 -- onInitAhead");
        return false;
    }

    @Override
    public boolean onInitLow(Application application) {
        Logger.errorWithCaller("用户模块初始化 -- onInitLow");

        return false;
    }
}
