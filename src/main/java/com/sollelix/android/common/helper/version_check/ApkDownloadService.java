/*
 * Downloads an APK from the URL in its start intent and hands it to the system installer once the
 * download finishes. onStartCommand registers a receiver for DownloadManager's completion
 * broadcast, deletes any earlier copy of the file, queues the download and shows a toast. When the
 * broadcast arrives, the receiver checks that the file exists, builds an install intent, starts it
 * and stops the service. Both steps find the file through apkFile(), so the download target and
 * the installed file are always the same path. onDestroy unregisters the receiver.
 */
package com.sollelix.android.common.helper.version_check;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.delegate.BasePermissionActivity;
import com.sollelix.android.common.utils.ToastUtils;

import java.io.File;

public class ApkDownloadService extends Service {
    private DownloadManager downloadManager;

    private BroadcastReceiver receiver;

    private final String apkFileName = "sollelix_android.apk";

    public ApkDownloadService() {}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart a started service with a null intent; there is then no URL, so
        // nothing is registered or downloaded.
        if (null == intent) {
            return super.onStartCommand(null, flags, startId);
        }

        String downloadUrl = intent.getStringExtra("APK_DOWNLOAD_URL");
        // Returning here, before the receiver is created, leaves receiver null, and onDestroy
        // checks for that before it unregisters.
        if (TextUtils.isEmpty(downloadUrl)) {
            return super.onStartCommand(intent, flags, startId);
        }

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                File file = apkFile();

                Uri uri;
                Intent intentInstall = new Intent(Intent.ACTION_VIEW);
                // If the file is missing, for example after a failed download, the receiver does
                // nothing and the service keeps running.
                if (file.exists()) {
                    // From N on, putting a file URI in an intent throws FileUriExposedException,
                    // so the APK is shared as a content URI and the installer is granted read
                    // permission.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(context, BasePermissionActivity.fileProviderAuthority, file);
                        intentInstall.setAction(Intent.ACTION_INSTALL_PACKAGE);
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service
                        // context.
                        intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(file);
                        intentInstall = new Intent(Intent.ACTION_VIEW);
                        intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    intentInstall.setDataAndType(uri, "application/vnd.android.package-archive");
                    startActivity(intentInstall);
                    stopSelf();
                }
            }
        };
        // The download provider sends this from its own process, so the receiver must be exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        // A leftover APK is removed first so the receiver cannot find and install an old copy in
        // place of the new download.
        File file = apkFile();
        if (file.exists()) {
            file.delete();
        }

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(downloadUrl));
        request.setMimeType("application/vnd.android.package-archive");
        // Same directory and name that apkFile() resolves, so the receiver checks exactly the file
        // written here.
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, apkFileName);
        downloadManager.enqueue(request);
        ToastUtils.makeLongToast(this, AppResources.StringIds.downloadStarted);

        return super.onStartCommand(intent, flags, startId);
    }

    /** The APK's place in the app's own download directory, which needs no storage permission. */
    private File apkFile() {
        return new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkFileName);
    }

    @Override
    public void onDestroy() {
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
