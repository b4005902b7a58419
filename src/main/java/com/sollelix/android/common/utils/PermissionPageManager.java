/*
 * Sends the user to a screen where they can grant this app's permissions, picking the target by an
 * exact, case-sensitive match on the device manufacturer string. Each manufacturer branch either
 * launches the first launcher activity of a named package, starts a fixed component or action, or
 * opens the standard application-details settings page. Most branches that can fail fall back to
 * that settings page. One branch first reads a ROM version system property through a getprop
 * subprocess to choose between two editor activities. The static entry point builds a short-lived
 * instance that holds the context and this app's package name for the helper methods.
 */
package com.sollelix.android.common.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.sollelix.android.common.helper.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Has a private constructor, so it is only created inside jump. Each call gets a fresh instance
 * and keeps no state between calls.
 */
public final class PermissionPageManager {

    private PermissionPageManager(Context context) {
        this.context = context;
        packageName = context.getPackageName();
    }

    private final String tag = "PermissionPageManager";
    private Context context;
    private final String packageName;

    /**
     * The context is used for every startActivity call, so the caller should pass one that can
     * start activities. Any manufacturer string not listed, including an empty one, takes the
     * default branch.
     */
    public static void jump(Context context) {
        PermissionPageManager manager = new PermissionPageManager(context);
        String deviceName = Build.MANUFACTURER;
        LogHelper.Logger.error(manager.tag, "jumpPermissionPage --- name : " + deviceName);
        switch (deviceName) {
            case "OPPO":
                manager.startLauncherActivity("com.coloros.safecenter");
                break;
            case "vivo":
                manager.startLauncherActivity("com.bairenkeji.icaller");
                break;
            case "Xiaomi":
                // The result can be null if the subprocess fails. Only the exact strings V6 to V9
                // select an editor activity. Any other value, including null, goes to the generic
                // settings page.
                String rom = getMiuiVersion();
                LogHelper.Logger.error(manager.tag, "goMiaoMiMainager --- rom : " + rom);
                Intent appIntent = new Intent();
                if ("V6".equals(rom) || "V7".equals(rom)) {
                    appIntent.setAction("miui.intent.action.APP_PERM_EDITOR");
                    appIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                    // The editor activity reads the target package from this extra, so the app's
                    // own package name is passed.
                    appIntent.putExtra("extra_pkgname", manager.packageName);
                } else if ("V8".equals(rom) || "V9".equals(rom)) {
                    appIntent.setAction("miui.intent.action.APP_PERM_EDITOR");
                    appIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    appIntent.putExtra("extra_pkgname", manager.packageName);
                } else {
                    manager.openAppSettings();
                    return;
                }
                manager.context.startActivity(appIntent);
                break;
            case "Meizu":
                // Only ActivityNotFoundException is caught here. The branches below catch any
                // Exception before falling back.
                try {
                    Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.putExtra("packageName", manager.packageName);
                    manager.context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    manager.openAppSettings();
                }
                break;
            case "Coolpad":
                manager.startLauncherActivity("com.yulong.android.security:remote");
                break;
            case "Sony":
                try {
                    Intent intent = new Intent(manager.packageName);
                    ComponentName comp = new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity");
                    intent.setComponent(comp);
                    manager.context.startActivity(intent);
                } catch (Exception e) {
                    manager.openAppSettings();
                }
                break;
            case "LG":
                try {
                    Intent intent = new Intent(manager.packageName);
                    ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity");
                    intent.setComponent(comp);
                    manager.context.startActivity(intent);
                } catch (Exception e) {
                    manager.openAppSettings();
                }
                break;
            case "HUAWEI":
                try {
                    Intent intent = new Intent(manager.packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
                    intent.setComponent(comp);
                    manager.context.startActivity(intent);
                } catch (Exception e) {
                    manager.openAppSettings();
                }
                break;
            // This label is listed only for clarity. It shares the default branch and opens the
            // generic app-details page.
            case "samsung":
            default:
                manager.openAppSettings();
                break;
        }
    }

    /**
     * 读取 MIUI 版本号
     */
    private static String getMiuiVersion() {
        String propName = "ro.miui.ui.version.name";
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            // The finally block closes the reader a second time. The reader is also closed on the
            // exception path before null is returned.
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return line;
    }

    /**
     * 打开App设置界面
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the package is not installed, the lookup error is printed and the method returns without
     * a fallback. If the package has no launcher activity, nothing is started.
     */
    private void startLauncherActivity(String pkgName) {
        PackageInfo packageinfo = null;
        try {
            packageinfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) return;
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        List<ResolveInfo> resolveinfoList = context.getPackageManager().
                queryIntentActivities(resolveIntent, 0);
        LogHelper.Logger.error(tag, "resolveinfoList" + resolveinfoList.size());
        for (int i = 0; i < resolveinfoList.size(); i++) {
            LogHelper.Logger.error(tag, resolveinfoList.
                    get(i).activityInfo.packageName + resolveinfoList.get(i).activityInfo.name);
        }

        // Only the first resolved launcher activity is used. The loop above just logs every
        // candidate.
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            String packageName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            // Fallback applies only when starting the resolved activity fails, not when the
            // package or activity is missing.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                openAppSettings();
                e.printStackTrace();
            }
        }
    }
}
