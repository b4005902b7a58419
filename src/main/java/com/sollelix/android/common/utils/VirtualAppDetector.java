package com.sollelix.android.common.utils;

import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class VirtualAppDetector {

    /**
     * True when the app runs inside an app cloner: such hosts load the app's APK from a data
     * directory, where an installed app's APK lies under /data/app.
     */
    public static boolean isVirtualApp() {
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/" + Process.myPid() + "/maps"))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.endsWith(".apk") && (line.contains("/data/data/") || line.contains("/data/user/"))) {
                    return true;
                }
            }
        } catch (IOException e) {
            // maps not readable
        }
        return false;
    }
}
