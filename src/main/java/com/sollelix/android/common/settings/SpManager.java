/*
 * Holds two lazily created PrefsBase singletons, one for each preferences file, created with
 * double-checked locking on the class object.
 */
package com.sollelix.android.common.settings;

public class SpManager {

    private static NonoDebugSp nonoDebugSp;

    private static NetModuleSp netModuleSp;

    private static final class NonoDebugSp extends PrefsBase {

        @Override
        public final String getSpName() {
            return "NonoDebugSp";
        }
    }

    /**
     * Returns the instance for the NonoDebugSp file; the outer null check avoids taking the lock
     * once it exists.
     */
    public static PrefsBase getSpName() {
        if (nonoDebugSp == null) {
            synchronized (SpManager.class) {
                if (nonoDebugSp == null) {
                    nonoDebugSp = new NonoDebugSp();
                }
            }
        }

        return nonoDebugSp;
    }

    private static final class NetModuleSp extends PrefsBase {
        @Override
        public final String getSpName() {
            return "NetModuleSP";
        }
    }

    /**
     * Same pattern for the NetModuleSP file; both getters share the one class lock.
     */
    public static PrefsBase getNetModuleSp() {
        if (netModuleSp == null) {
            synchronized (SpManager.class) {
                if (netModuleSp == null) {
                    netModuleSp = new NetModuleSp();
                }
            }
        }
        return netModuleSp;
    }
}
