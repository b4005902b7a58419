package com.sollelix.android.arouter.base;

import android.app.Application;

/**
 * 子模块初始化接口
 */

public interface ModuleInitializer {

    /**
     * @param application 初始化所需的application
     */
    boolean onInitAhead(Application application);

    /**
     * @param application 初始化所需的application
     */
    boolean onInitLow(Application application);

}
