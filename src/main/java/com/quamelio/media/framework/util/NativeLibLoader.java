package com.quamelio.media.framework.util;

/**
 * Loads a native library; a library missing from the device or host is logged, not thrown, and
 * the first call into it fails instead.
 */
public final class NativeLibLoader {
    private NativeLibLoader() {
    }

    public static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            Logger.error("loadLibrary " + name + " failed: " + e.getMessage());
            return false;
        }
    }
}
