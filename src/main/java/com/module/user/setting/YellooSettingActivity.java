/*
 * Settings screen with three rows: the first opens the about page, the second asks for
 * confirmation and logs out, and the third checks the server for a newer app version. The logout
 * and update prompts are alert dialogs, and the most recent one is kept in confirmDialog so
 * onDestroy can close it. Logging out tears down session, configuration, task queue and red point
 * state, posts an event on the default EventBus, then restarts the app through a routed restart
 * service and finishes this activity.
 */
package com.module.user.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.AppResources;
import com.sollelix.android.arouter.provider.IRestartAppService;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.redpoint.RedPointManager;
import com.sollelix.android.common.helper.taskqueue.TaskQueueManager;
import com.sollelix.android.common.helper.version_check.ApkDownloadService;
import com.sollelix.android.common.mvvm.base.BaseActivity;
import com.sollelix.android.common.utils.DeviceInfo;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.common.view.ThrottledClickListener;
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder;
import com.sollelix.android.global.aivideo.AiVideoCallManager;
import com.sollelix.android.global.ConfigManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ServerAddressConfig;
import com.sollelix.android.protocols.entity.VersionCheckEntity;
import com.sollelix.android.protocols.VersionProtocol;
import com.module.user.BR;
import com.module.user.UserResources;
import com.module.user.about.YellooAboutActivity;
import com.module.user.databinding.ModuleUserActivitySettingBinding;

import org.greenrobot.eventbus.EventBus;

/**
 * The menu or setting activity of this main APP.
 * It provides the functions for user setting and inner setting
 */
public class YellooSettingActivity extends BaseActivity<ModuleUserActivitySettingBinding, SettingViewModel>{

    /**
     * Only the last dialog shown is tracked, so onDestroy does not dismiss an earlier one that is
     * still open.
     */
    AlertDialogBuilder confirmDialog;

    @Override
    public final void initData() {
        super.initData();
    }

    @Override
    public final void initView() {
        super.initView();
    }
    @Override
    public final void initListeners() {
        super.initListeners();
        // Logout runs only from the dialog's confirm action; cancel just closes the dialog.
        binding.secondRowLayout.setOnClickListener(v->{
            AlertDialogBuilder dialog = AlertDialogBuilder.create(YellooSettingActivity.this)
                    .content(getString(UserResources.Strings.logoutConfirm))
                    .confirmText(getString(UserResources.Strings.confirm))
                    .cancelText(getString(UserResources.Strings.cancel))
                    .confirmListener(()->{
                        logout();
                    });
            dialog.show();
            confirmDialog = dialog;
        });
        binding.thirdRowLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void onThrottledClick(View v) {
                // Without a user role, no request is made and no progress is shown.
                String role = UserSession.getUserRole();
                if (StringUtils.isEmpty(role)) {
                    return;
                }
                showProgress(getString(UserResources.Strings.loading));
                new VersionProtocol().checkVersion(role, new VersionProtocol.VersionCallback() {
                    @Override
                    public final void onFailure(FailEntity fail) {
                        // Both outcomes hide the progress before doing anything else.
                        hideProgress();
                        showResultMessage(fail, getString(UserResources.Strings.checkVersionFailed));
                    }

                    @Override
                    public final void onSuccess(final VersionCheckEntity match) {
                        hideProgress();
                        // A null reply or a missing version ends silently, with no toast.
                        if (match == null || TextUtils.isEmpty(match.app_version)) {
                            return;
                        }
                        // If the installed version is 1.2.0 and 1.3.0 is offered, the result is
                        // negative and the update dialog is built.
                        if (StringUtils.compareVersions(new DeviceInfo(YellooSettingActivity.this).getAppVersion(), match.app_version) >= 0) {
                            // the installed version is not older than the offered one
                            ToastUtils.makeShortToast(YellooSettingActivity.this, UserResources.Strings.latestVersion);
                        } else {
                            // The description falls back from last_desc to version_desc, then to a
                            // generated line naming the new version.
                            String desc = match.last_desc;
                            if (TextUtils.isEmpty(desc)) desc = match.version_desc;
                            if (TextUtils.isEmpty(desc))
                                desc = String.format("New version %s is available.", match.app_version);
                            final AlertDialogBuilder dialog = AlertDialogBuilder.create(YellooSettingActivity.this)
                                    .title(getString(AppResources.StringIds.newVersionTitle)) // title
                                    .content(desc) // content
                                    .confirm(getResString(UserResources.Strings.update), () -> { // confirm
                                        // A valid URL ending in apk in any case (e.g. .../app.APK)
                                        // goes to ApkDownloadService, any other valid URL opens in
                                        // the store, and an empty URL opens a fixed store page. A
                                        // non-empty invalid URL does nothing.
                                        String url = match.download;
                                        if(URLUtil.isValidUrl(url)){
                                            if(url.toLowerCase().endsWith("apk")){
                                                Intent intent = new Intent(YellooSettingActivity.this, ApkDownloadService.class);
                                                intent.putExtra("APK_DOWNLOAD_URL", url);
                                                startService(intent);
                                            }else {
                                                ScreenUtils.openUrlInStore(YellooSettingActivity.this, url);
                                            }
                                        }else if(TextUtils.isEmpty(url)){
                                            url = "https://play.google.com/store/apps/details?id=com.example.app";
                                            ScreenUtils.openUrlInStore(YellooSettingActivity.this, url);
                                        }
                                    })
                                    .cancelText(getResString(UserResources.Strings.cancel));
                            dialog.show();
                            confirmDialog = dialog;
                        }
                    }
                });
            }
        });
        binding.firstRowLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void onThrottledClick(View view) {
                // The about page opens on a throttled click.
                startActivity(new Intent(YellooSettingActivity.this,YellooAboutActivity.class));
            }
        });
    }

    private void logout() {
        ToastUtils.makeLongToast(this, getString(UserResources.Strings.logoutHint));
        // clear the session
        final String userRole = UserSession.getCurrentUser().user_role;
        UserSession.logout();
        UserSession.clearLoginParams();
        AiVideoCallManager.getInstance().stopAiLogic();
        // clear some data
        ServerAddressConfig.getInstance().clear();
        ConfigManager.getInstance().clearConfig(this);
        TaskQueueManager.getInstance().stop();
        // clear the red point cache
        RedPointManager.getInstance().clear();
        // notify listeners of the logout
        EventBus.getDefault().post(new EventWrapper(4099));
        // restart the app through the restart service of the user's role and finish this one
        String pathStart = "/userapp/restart_app";
        // Only the exact role anchor uses the host app route; any other role, including null,
        // restarts through the user app route.
        if("anchor".equals(userRole)){
            pathStart = "/hostapp/restart_app";
        }
        ((IRestartAppService) ARouter.getInstance().build(pathStart).navigation()).restartApp(this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The tracked dialog is closed before super.onDestroy so its window does not outlive the
        // activity.
        if(confirmDialog != null && confirmDialog.isShowing()){
            confirmDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final int getLayoutId() {
        // Layout resource used for the data binding of this screen.
        return UserResources.LayoutIds.moduleUserActivitySetting;
    }
    @Override
    public final int getVariableId() {
        // Binding variable id that receives the SettingViewModel.
        return BR.settingViewModel;
    }
}
