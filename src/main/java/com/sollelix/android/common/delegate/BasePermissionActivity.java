package com.sollelix.android.common.delegate;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.sollelix.android.common.delegate.loadingandretrymanager.StateListener;
import com.sollelix.android.common.helper.StatusBarUtils;
import com.sollelix.android.common.helper.version_check.VersionChecker;
import com.sollelix.android.common.permission.EasyPermissions;

import java.util.List;

/**
 * Base screen that asks for runtime permissions: camera and photo library for the photo pickers,
 * camera and microphone for calls, and the hooks the update dialog and the status bar styling use.
 */
public abstract class BasePermissionActivity extends BaseActivity {
    /** Authority of the app's FileProvider; camera targets and downloaded APKs are shared through it. */
    public static String fileProviderAuthority;

    private static final int REQUEST_CAMERA = 0x7101;
    private static final int REQUEST_STORAGE = 0x7102;
    private static final int REQUEST_RUN = 0x7103;

    public String authority;

    /** The root of the screen's content, kept by subclasses that bind their own layout. */
    protected View rootView;

    private Runnable grantedAction;
    private Runnable deniedAction;
    private VersionChecker versionChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (fileProviderAuthority == null) {
            fileProviderAuthority = getPackageName() + ".fileprovider";
        }
        authority = fileProviderAuthority;
        super.onCreate(savedInstanceState);
    }

    public void requestCameraPermission() {
        request(REQUEST_CAMERA, Manifest.permission.CAMERA);
    }

    public void requestStoragePermission() {
        request(REQUEST_STORAGE, storagePermission());
    }

    /** Runs onGranted once the camera and microphone may be used, else onDenied. */
    public void runWithPermissions(Runnable onGranted, Runnable onDenied) {
        grantedAction = onGranted;
        deniedAction = onDenied;
        request(REQUEST_RUN, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private void request(int requestCode, String... permissions) {
        if (EasyPermissions.a(this, permissions)) {
            onGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    private static String storagePermission() {
        return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = EasyPermissions.granted(permissions, grantResults);
        a(requestCode, granted);
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_STORAGE && requestCode != REQUEST_RUN) {
            return;
        }
        if (permissions.length > 0 && granted.size() == permissions.length) {
            onGranted(requestCode);
        } else if (requestCode == REQUEST_CAMERA) {
            onCameraPermissionDenied();
        } else if (requestCode == REQUEST_STORAGE) {
            onStoragePermissionDenied();
        } else {
            runAndClear(deniedAction);
        }
    }

    private void onGranted(int requestCode) {
        if (requestCode == REQUEST_CAMERA) {
            openCamera();
        } else if (requestCode == REQUEST_STORAGE) {
            openGallery();
        } else {
            runAndClear(grantedAction);
        }
    }

    private void runAndClear(Runnable action) {
        grantedAction = null;
        deniedAction = null;
        if (action != null) {
            action.run();
        }
    }

    /** Hands the permissions granted by a request to a screen implementing EasyPermissions.PermissionCallbacks. */
    public void a(int requestCode, List<String> grantedPermissions) {
    }

    public void openCamera() {
    }

    public void openGallery() {
    }

    public void onCameraPermissionDenied() {
    }

    public void onStoragePermissionDenied() {
    }

    /** Whether a dialog may be shown now: the screen is created and not finishing. */
    public boolean canShowDialog() {
        return isActivityCreated() && !isFinishing();
    }

    /** Asks the server whether this version is outdated, and offers the update over this screen. */
    public void checkVersion(String appType) {
        if (versionChecker == null) {
            versionChecker = new VersionChecker(this);
        }
        versionChecker.checkVersion(appType);
    }

    /** Called when the user accepts the update dialog: the APK download (or the store page) opens. */
    public void onUpdateConfirmed() {
        if (versionChecker != null) {
            versionChecker.showEmptyUrlTip();
            versionChecker.openDownload();
        }
    }

    /** Called by delegates when a dialog they showed over this screen is gone. */
    public void onDialogDismissed() {
    }

    /** Called by subclasses once their views are bound. */
    protected void initViews() {
    }

    public boolean isImmersiveEnabled() {
        return false;
    }

    public void setStatusBarLight() {
        StatusBarUtils.setLightMode(this);
    }

    public void setStatusBarDark() {
        StatusBarUtils.setDarkMode(this);
    }

    public void hideLoading() {
        showContent();
    }

    public void hideProgress() {
        dismissProgress();
    }

    public void showProgressDialog(String message) {
        showProgress(message);
    }

    public void dismissProgressDialog() {
        dismissProgress();
    }

    /** Posts the event code; 4099 closes every open screen. */
    public final void exitApp(int eventCode) {
        postEvent(eventCode);
    }

    protected final void setupLoadingAndRetry(Object target, StateListener listener) {
        setLoadingState(target, listener);
    }

    protected final void initLoadingAndRetryManager(Object target, StateListener listener) {
        setLoadingState(target, listener);
    }
}
