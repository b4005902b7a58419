/*
 * Fully qualified names of the module initializer classes, base module first; the loader methods
 * run names in array order, so this order decides which module's hook runs first.
 */
package com.sollelix.android.arouter.loader;

/**
 * 各模块初始化类的类名
 */
public final class ModuleNames {

    public static String[] moduleClassNames = {
            "com.sollelix.android.arouter.base.BaseModuleInit",
            "com.module.recommend.RecommendModuleInit",
            "com.module.message.MsgModuleInit",
            "com.module.user.MeModuleInit",
            "com.module.match.MatchModuleInit"
    };

    /**
     * Holds the same five names as moduleClassNames.
     */
    public static String[] moduleClassNamesBackup = {
            "com.sollelix.android.arouter.base.BaseModuleInit",
            "com.module.recommend.RecommendModuleInit",
            "com.module.message.MsgModuleInit",
            "com.module.user.MeModuleInit",
            "com.module.match.MatchModuleInit"
    };
}
