package com.sollelix.android.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and requests. Results come back through the host activity's
 * onRequestPermissionsResult, which hands the granted permissions to {@link PermissionCallbacks}.
 */
public class EasyPermissions {

    /** Implemented by screens that act on the permissions granted by a request. */
    public interface PermissionCallbacks {
        /** Called with the request code and the permissions of that request that were granted. */
        void a(int requestCode, List<String> grantedPermissions);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when every given permission is granted. */
    public static boolean a(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when some permission is denied and the system will no longer show its prompt, so only
     * the settings page can grant it. Only meaningful after the permission was asked once.
     */
    public static boolean somePermissionPermanentlyDenied(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** The granted ones among the permissions of a request result. */
    public static List<String> granted(String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            }
        }
        return granted;
    }

    /**
     * Asks for the permissions that are not granted yet. The rationale is not shown by this
     * class: callers show their own hint before asking.
     */
    public void requestPermission(Context context, String rationale, int requestCode, String[] permissions) {
        if (context instanceof Activity) {
            a((Activity) context, rationale, requestCode, permissions);
        }
    }

    public void a(Activity activity, String rationale, int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void requestPermission(Fragment fragment, int requestCode, String[] permissions) {
        fragment.requestPermissions(permissions, requestCode);
    }
}
