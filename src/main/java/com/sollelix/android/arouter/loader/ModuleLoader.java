/*
 * Creates module initializers by reflection from class names and runs one hook on each, in array
 * order: initAheadModules calls onInitAhead and initLowModules calls onInitLow. Each name yields a
 * fresh instance through its no-argument constructor. A name whose class cannot be found,
 * instantiated or accessed is printed and skipped, so later names still run. Both methods are
 * static and keep no state, so the holder-based singleton is not needed to call them.
 */
package com.sollelix.android.arouter.loader;

import android.app.Application;

import com.sollelix.android.arouter.base.ModuleInitializer;

public final class ModuleLoader {

    public static ModuleLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ModuleLoader() {
    }

    public static void initLowModules(Application application, String[] lowModules) {
        ModuleInitializer initializeInstance = null;
        for (String className : lowModules) {
            try {
                Class clazz = Class.forName(className);
                // A class that loads but does not implement ModuleInitializer throws
                // ClassCastException, which is not caught here and ends the loop.
                initializeInstance = (ModuleInitializer) clazz.newInstance();
                initializeInstance.onInitLow(application);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The early pass, run before initLowModules: each module's onInitAhead (the base module's
     * starts ARouter). Loading and failures are handled as in initLowModules.
     */
    public static void initAheadModules(Application application, String[] modules) {
        for (String className : modules) {
            try {
                ((ModuleInitializer) Class.forName(className).newInstance()).onInitAhead(application);
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    //线程安全的单例实现方式
    private static final class InstanceHolder {
        public static ModuleLoader INSTANCE = new ModuleLoader();
    }
}
