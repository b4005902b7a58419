/*
 * Asks the server about the latest version for a screen and shows an update dialog when
 * compareVersions says the installed one is behind. checkVersion calls VersionProtocol and passes
 * any non-null result to handleVersionCheckResult. That method shows either a forced dialog with a
 * cancel button or a suggested one, which appears at most once every three days. The confirm
 * listeners write downloadUrl, the state shared with openDownload, showEmptyUrlTip and
 * dismissDialog, so those methods see a URL only after a confirm. The static disabled flag turns
 * every public method into a no-op for all instances.
 */
package com.sollelix.android.common.helper.version_check;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.delegate.BasePermissionActivity;
import com.sollelix.android.common.utils.DeviceInfo;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.SharedPrefsUtil;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.entity.VersionCheckEntity;
import com.sollelix.android.protocols.VersionProtocol;

public final class VersionChecker {
    public static boolean disabled = false;
    Context                context;
    private VersionProtocol versionApi = new VersionProtocol();
    /**
     * Empty means no update has been confirmed. handleVersionCheckResult and dismissDialog reset
     * it, and the confirm listeners set it.
     */
    String       downloadUrl = "";
    /**
     * 版本升级对话框
     */
    private AlertDialogBuilder                      dialog;

    public VersionChecker(Context context) {
        this.context = context;
    }

    /**
     * 版本检查
     */
    public final void checkVersion(final String screenName) {
        if (disabled) {
            return;
        }
        if (StringUtils.isEmpty(screenName)) {
            return;
        }
        versionApi.checkVersion(screenName, new VersionProtocol.VersionCallback() {
            @Override
            public void onSuccess(VersionCheckEntity entity) {
                if (entity != null) {
                    handleVersionCheckResult(entity);
                }
            }

            @Override
            public void onFailure(FailEntity failEntity) {

            }
        });
    }

    /**
     * 版本检查的响应处理
     */
    private void handleVersionCheckResult(VersionCheckEntity result) {

        // Cleared first so a URL from an earlier result cannot outlive this check, even when no
        // dialog is shown.
        this.downloadUrl = "";
        if (result == null || TextUtils.isEmpty(result.app_version)) {
            return;
        }

        DeviceInfo deviceInfo = new DeviceInfo(context);
        String versionCode = deviceInfo.getAppVersion();

        // 是否有新版本
        if (StringUtils.compareVersions(versionCode, result.app_version) < 0) {
            final boolean isForceUpdate = (result.force_update == 1);//判断是否强制升级
            // Dialogs need a BasePermissionActivity whose canShowDialog() is true. Otherwise the
            // result is dropped, and in the suggested case no timestamp is stored, so a later
            // check can still show it.
            if ( !(context instanceof BasePermissionActivity) || !((BasePermissionActivity)context).canShowDialog()) {
                return;
            }
            if (isForceUpdate) {// 强制更新
                // The message falls back from force_desc to last_desc, then version_desc, then
                // generated text. For example, an empty force_desc with last_desc "Bug fixes"
                // shows "Bug fixes".
                String content = result.force_desc;
                if (TextUtils.isEmpty(content)) {
                    content = result.last_desc;
                }
                if (TextUtils.isEmpty(content)) {
                    content = result.version_desc;
                }
                if (TextUtils.isEmpty(content)) {
                    content = String.format("Current version is too old, confirm to download the latest one: version %s", result.app_version);
                }

                AlertDialogBuilder alertDialogBuilder = AlertDialogBuilder.create(context)
                        .title(context.getString(AppResources.StringIds.updateTitle))
                        .message(content)
                        .confirmButton(context.getString(AppResources.StringIds.confirm),
                                new ForceUpdateListener(VersionChecker.this, result))
                        .cancelButton(context.getString(AppResources.StringIds.cancel),
                                new DialogCancelListener(VersionChecker.this));
                alertDialogBuilder.show();
                dialog = alertDialogBuilder;
                dialog.setCancelable(false);
            }
            else {
                // With no stored time the default is 0, so the interval is the whole current epoch
                // time and the dialog is allowed.
                long lastShowSuggestUpdateTime = (Long) SharedPrefsUtil.getValue(context, "LAST_SHOW_SUGGESTION_UPDATE_DIALOG_TIME", 0l);
                long intervalTime = System.currentTimeMillis() - lastShowSuggestUpdateTime;
                // 每3天提示一次
                if (intervalTime < 3 * 24 * 60 * 60 * 1000) {
                    return;
                }

                String content = result.last_desc;
                if (TextUtils.isEmpty(content)) {
                    content = result.version_desc;
                }
                if (TextUtils.isEmpty(content)) {
                    content = String.format("New version %s is available, confirm to download.", result.app_version);
                }

                AlertDialogBuilder alertDialogBuilder = AlertDialogBuilder.create(context)
                        .title(context.getString(AppResources.StringIds.updateTitle))
                        .message(content)
                        .confirmButton(context.getString(AppResources.StringIds.confirm),
                                new SuggestUpdateListener(VersionChecker.this, result))
                        .dismissButton(context.getString(AppResources.StringIds.later));
                alertDialogBuilder.show();
                dialog = alertDialogBuilder;
                // The time is stored only after show(), so a suggestion skipped for any earlier
                // reason does not start the three-day wait.
                SharedPrefsUtil.putValue(context, "LAST_SHOW_SUGGESTION_UPDATE_DIALOG_TIME", System.currentTimeMillis());
            }
        }
    }

    /**
     * 打开升级文件下载
     */
    public final void openDownload() {
        if (disabled) {
            return;
        }
        // An empty URL, whether no confirm has happened or dismissDialog cleared it, opens a fixed
        // store page instead.
        if (TextUtils.isEmpty(downloadUrl)) {
            ScreenUtils.openUrlInStore(context, "https://play.google.com/store/apps/details?id=com.nono.android");
        } else {
            // A non-empty URL that fails this check does nothing at all.
            if (URLUtil.isValidUrl(downloadUrl)) {
                if (downloadUrl.toLowerCase().endsWith("apk")) {
                    Intent intent = new Intent(context, ApkDownloadService.class);
                    intent.putExtra("APK_DOWNLOAD_URL", downloadUrl);
                    context.startService(intent);
                }
                else {
                    ScreenUtils.openUrlInStore(context, downloadUrl);
                }
            }
        }
    }

    public final void showEmptyUrlTip() {
        if (disabled) {
            return;
        }
        if (StringUtils.isEmpty(downloadUrl)) {
            ToastUtils.makeLongToast(context, context.getString(AppResources.StringIds.emptyUrlTip));
        }
    }

    /**
     * 关闭升级对话框
     */
    public final void dismissDialog() {
        if (disabled) {
            return;
        }
        // Clearing the URL means a later openDownload falls back to the store page and
        // showEmptyUrlTip shows its toast.
        downloadUrl = "";
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
