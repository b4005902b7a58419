package com.sollelix.android.common.delegate;

import android.Manifest;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.sollelix.android.common.mvvm.base.BaseLazyFragment;
import com.sollelix.android.common.mvvm.base.BaseViewModel;
import com.sollelix.android.common.permission.EasyPermissions;

/**
 * Fragment base that asks for the camera or the photo library before opening them.
 */
public abstract class BasePermissionFragment<V extends ViewDataBinding, VM extends BaseViewModel> extends BaseLazyFragment<V, VM> {
    private static final int REQUEST_CAMERA = 0x7201;
    private static final int REQUEST_STORAGE = 0x7202;

    public String authority;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BasePermissionActivity.fileProviderAuthority == null) {
            BasePermissionActivity.fileProviderAuthority = requireContext().getPackageName() + ".fileprovider";
        }
        authority = BasePermissionActivity.fileProviderAuthority;
    }

    public void requestCameraPermission() {
        request(REQUEST_CAMERA, Manifest.permission.CAMERA);
    }

    public void requestStoragePermission() {
        request(REQUEST_STORAGE, Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void request(int requestCode, String permission) {
        if (EasyPermissions.hasPermission(requireContext(), permission)) {
            onGranted(requestCode);
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_STORAGE) {
            return;
        }
        if (permissions.length > 0 && EasyPermissions.granted(permissions, grantResults).size() == permissions.length) {
            onGranted(requestCode);
        } else if (requestCode == REQUEST_CAMERA) {
            onCameraPermissionDenied();
        } else {
            onStoragePermissionDenied();
        }
    }

    private void onGranted(int requestCode) {
        if (requestCode == REQUEST_CAMERA) {
            openCamera();
        } else {
            openGallery();
        }
    }

    public void openCamera() {
    }

    public void openGallery() {
    }

    public void onCameraPermissionDenied() {
    }

    public void onStoragePermissionDenied() {
    }

    /** The first load, once the page is first shown. */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        refreshData();
    }

    /** Reloads the screen's data; subclasses that show server data override it. */
    protected void refreshData() {
    }

    public final String getStringById(int stringId) {
        return getResources().getString(stringId);
    }
}
