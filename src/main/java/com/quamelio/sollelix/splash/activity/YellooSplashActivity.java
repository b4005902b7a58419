/*
 * Runs the launch screen. It first decides whether to route a notification and close. Otherwise it
 * waits for BusyCounter to become idle, checks the app signature and starts AppInitManager with a
 * callback for the dispatch, guest init and auto-login results. Navigation happens in goNextPage,
 * reached from onGuestInitSuccess for a logged-in user or from the login event in handleEvent.
 * Error, network and signature dialogs share the dialog field, so dismissDialog can close
 * whichever was shown last. onDestroy clears the BusyCounter listener and the AppInitManager
 * callback.
 */
package com.quamelio.sollelix.splash.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.databinding.DataBindingUtil;

import com.sollelix.android.common.delegate.BasePermissionActivity;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.StatusBarUtils;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.app.BusyCounter;
import com.sollelix.android.common.helper.lifecycle.ForegroundTracker;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.helper.signature.SignatureChecker;
import com.sollelix.android.common.utils.NetworkUtils;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.view.URLSpanNoUnderline;
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder;
import com.sollelix.android.common.view.emoticon.EmoticonText;
import com.sollelix.android.global.WebPageUrls;
import com.sollelix.android.global.user.LoginUserEntity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.GuestIdentity;
import com.sollelix.android.push.EnterPageHelper;
import com.sollelix.android.statistics.StartupTimer;
import com.sollelix.android.statistics.StatisticsReporter;
import com.sollelix.android.statistics.StatisticsStore;
import com.quamelio.sollelix.databinding.UserAppSplashActivityLayoutBinding;
import com.quamelio.sollelix.main.activity.YellooMainActivity;
import com.quamelio.sollelix.monitor.UserLoginHandler;
import com.quamelio.sollelix.splash.presenter.SplashPresenter;
import com.module.user.login2.AppInitManager;
import com.module.user.register.view.YellooRegisterActivity;
import com.yelloo.android.R;

public class YellooSplashActivity extends BasePermissionActivity {
    /**
     * Holds the most recently shown dialog. Each show overwrites it, so dismissDialog can close
     * only that one.
     */
    private AlertDialogBuilder dialog;
    private String logTag = YellooSplashActivity.class.getSimpleName();
    /**
     * Set on goNextPage's first pass after the signature check, including the no-network branch,
     * so later calls do nothing.
     */
    private boolean navigated = false;
    private SplashPresenter splashPresenter;
    private UserAppSplashActivityLayoutBinding binding;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTheme(R.style.AppTheme);
        // The binding must exist before SplashPresenter.bindView and setupPrivacyText run, since
        // both use its views.
        this.binding = (UserAppSplashActivityLayoutBinding) DataBindingUtil.setContentView(this, R.layout.user_app_splash_activity_layout);
        this.contentView = this.binding.getRoot();
        this.splashPresenter = new SplashPresenter(this);
        this.splashPresenter.bindView(this.binding);
        Intent intent = getIntent();
        // An existing task was brought forward, so only the notification payload is handled and
        // this screen closes.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            EnterPageHelper.handleNotificationIntent(this, getIntent());
            finish();
            return;
        }
        // When the app is in the foreground (isForeground() is false) and the intent is a
        // notification the helper handles, init is skipped entirely.
        if (!ForegroundTracker.getInstance().isForeground() && EnterPageHelper.handleNotificationIntent(this, getIntent())) {
            finish();
            return;
        }
        // Checkpoint errors are caught and printed so they cannot stop startup.
        try {
            StartupTimer.markThirdCheckpoint();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.startInit();
    }

    /**
     * When BusyCounter is busy, the permission and init step waits for its listener. The privacy
     * text is set up straight away in either case.
     */
    private void startInit() {
        if (BusyCounter.getInstance().isIdle()) {
            this.checkPermissionsAndProceed();
        } else {
            BusyCounter.getInstance().setListener(() -> onBusyCounterIdle());
        }
        this.setupPrivacyText();
    }

    private void onBusyCounterIdle() {
        this.checkPermissionsAndProceed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent before init restarts, including
        // the extras goNextPage forwards to the main screen.
        setIntent(intent);
        this.startInit();
    }

    /**
     * Builds a four-part line in the view's current text color. The agreement and terms parts also
     * carry link spans to their URLs. LinkMovementMethod is what makes those spans respond to
     * taps.
     */
    private void setupPrivacyText() {
        EmoticonText emoticonText = new EmoticonText();
        int currentTextColor = binding.privacyTextView.getCurrentTextColor();
        emoticonText.appendWithSpans(this.getStringById(R.string.login_privacy_has_agree), new ForegroundColorSpan(currentTextColor));
        emoticonText.appendWithSpans(this.getStringById(R.string.push_privacy_nonolive_agreement), new URLSpanNoUnderline(WebPageUrls.userAgreementUrl), new ForegroundColorSpan(currentTextColor));
        emoticonText.appendWithSpans(this.getStringById(R.string.push_privacy_and), new ForegroundColorSpan(currentTextColor));
        emoticonText.appendWithSpans(this.getStringById(R.string.push_privacy_terms), new URLSpanNoUnderline(WebPageUrls.privacyPolicyUrl), new ForegroundColorSpan(currentTextColor));
        binding.privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        binding.privacyTextView.setText(emoticonText);
    }

    /**
     * A failed signature check shows the non-cancelable update dialog and stops here. Otherwise
     * the loading layout is shown with its click listener removed, and init begins.
     */
    private void checkPermissionsAndProceed() {
        if (!SignatureChecker.isVerified()) {
            this.showUpdateDialog();
        } else {
            binding.loadingLayout.setOnClickListener(null);
            binding.loadingLayout.setVisibility(View.VISIBLE);
            this.startUserDispatch();
        }
    }

    /**
     * Granted and denied both lead to the same init, so a permission denial does not block
     * startup.
     */
    public final void onPermissionGranted() {
        this.startUserDispatch();
    }

    public final void onPermissionDenied() {
        this.startUserDispatch();
    }

    private void startUserDispatch() {
        Logger.debug(this.logTag, "onImeiPermissionFinish");
        AppInitManager.getInstance().setCallback(new AppInitManager.InitCallback() {
            @Override
            public final void onDispatchSuccess() {
                Logger.debug(YellooSplashActivity.this.logTag, "globalDispatcherSuccess");
            }

            @Override
            public final void onDispatchFailure(FailEntity failEntity) {
                Logger.debug(YellooSplashActivity.this.logTag, "globalDispatcherFail");
                StringBuilder sb = new StringBuilder();
                // The generic server-unavailable text is used unless there is a failure with a
                // positive code and a message that isNonEmptyJson accepts. Example: code 503 with
                // message "{}" gives the generic text, then "[G]", then "503".
                if (failEntity == null || failEntity.code <= 0 || !YellooSplashActivity.isNonEmptyJson(failEntity.message)) {
                    sb.append(YellooSplashActivity.this.getStringById(R.string.cmm_server_unavailable));
                    sb.append("[G]");
                } else {
                    sb.append(failEntity.message);
                    sb.append("[G]");
                }
                if (failEntity != null && failEntity.code > 0) {
                    sb.append(failEntity.code);
                }
                // sb2 captures the text before the two help tips are appended. The statistics
                // event therefore records only the message and code, while the dialog also shows
                // the tips.
                String sb2 = sb.toString();
                YellooSplashActivity.this.showErrorDialog(sb.append("\n1.").append(YellooSplashActivity.this.getStringById(R.string.global_dispatcher_fail_tips1)).append("\n2.").append(YellooSplashActivity.this.getStringById(R.string.global_dispatcher_fail_tips2)).toString());
                StatisticsReporter.reportTempEvent(YellooSplashActivity.this, "app-log", "user", "splash", "GlobalDispatcherFail", sb2, null);
            }

            @Override
            public final void onGuestInitSuccess() {
                Logger.debug(YellooSplashActivity.this.logTag, "guestInitSuccess");
                // A logged-in user goes straight on as a returning user. Otherwise the loading
                // layout is hidden so the login buttons can be used, and a notify event is
                // reported.
                if (UserSession.isLoggedIn()) {
                    YellooSplashActivity.this.goNextPage(false);
                    return;
                }
                binding.loadingLayout.setVisibility(View.GONE);
                StatisticsReporter.reportNotify(YellooSplashActivity.this, "register", "login");
            }

            @Override
            public final void onGuestInitFailure(FailEntity failEntity) {
                Logger.debug(YellooSplashActivity.this.logTag, "guestInitFail failEntity:" + (failEntity != null ? failEntity.message : null));
                StringBuilder sb = new StringBuilder();
                // Same message rules as the dispatch failure, but tagged [I] and without help
                // tips, so the dialog text and the reported sb2 are identical.
                if (failEntity == null || failEntity.code <= 0 || !YellooSplashActivity.isNonEmptyJson(failEntity.message)) {
                    sb.append(YellooSplashActivity.this.getStringById(R.string.cmm_server_unavailable));
                    sb.append("[I]");
                } else {
                    sb.append(failEntity.message);
                    sb.append("[I]");
                }
                if (failEntity != null && failEntity.code > 0) {
                    sb.append(failEntity.code);
                }
                String sb2 = sb.toString();
                YellooSplashActivity.this.showErrorDialog(sb.toString());
                StatisticsReporter.reportTempEvent(YellooSplashActivity.this, "app-log", "user", "splash", "GuestInitFail", sb2, null);
            }

            @Override
            public final void onLoginSuccess() {
                Logger.debug(YellooSplashActivity.this.logTag, "autoLoginSuccess");
                UserLoginHandler.getInstance().onUserLoginSuccess2();
            }

            @Override
            public final void onLoginFailure() {
                Logger.debug(YellooSplashActivity.this.logTag, "autoLoginFail");
            }
        });
        AppInitManager.getInstance().start();
    }

    /**
     * Treats null, empty, and the literal "[]" and "{}" strings as carrying no usable message.
     */
    private static boolean isNonEmptyJson(String str) {
        return StringUtils.isNotEmpty(str) && !"[]".equals(str) && !"{}".equals(str);
    }

    /**
     * When z is true, a new user is sent to registration. When z is false and the network is
     * connected, the user goes to the main screen with the launch intent's extras; without a
     * network, a non-cancelable dialog appears whose confirm closes this screen.
     */
    private void goNextPage(boolean z) {
        Logger.debug(this.logTag, "doGoNextPage()");
        // The signature is checked here too because goNextPage is also entered from handleEvent.
        if (!SignatureChecker.isVerified()) {
            this.showUpdateDialog();
            return;
        }
        if (!this.navigated) {
            if (z) {
                startActivity(new Intent(this, YellooRegisterActivity.class));
                finish();
            } else if (NetworkUtils.isConnected(this)) {
                startActivity(EnterPageHelper.createIntentWithExtras(this, getIntent(), YellooMainActivity.class));
                StartupTimer.markFourthCheckpoint();
                finish();
            } else {
                AlertDialogBuilder alert = AlertDialogBuilder.with(this).setMessage(getStringById(R.string.cmm_no_network)).setConfirmText(getStringById(R.string.cmm_ok)).setOnConfirmListener(this::finish);
                alert.show();
                this.dialog = alert;
                this.dialog.setCancelable(false);
            }
            this.navigated = true;
        }
    }

    private void showErrorDialog(String str) {
        // Any previous dialog is closed first. Both the confirm button and the dismiss listener
        // call finish, so closing an error dialog ends the screen.
        dismissDialog();
        AlertDialogBuilder alert = AlertDialogBuilder.with(this).setMessage(str).setConfirmButton(this.getStringById(R.string.cmm_ok), this::finish);
        alert.show();
        this.dialog = alert;
        this.dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        this.finish();
    }

    private void showUpdateDialog() {
        // The dialog cannot be cancelled. Confirming opens the store listing for this package name
        // and finishes the screen.
        AlertDialogBuilder alert = AlertDialogBuilder.with(this).setMessage(SignatureChecker.getTamperWarning()).setConfirmText(this.getStringById(R.string.cmm_ok)).setOnConfirmListener(() -> openStorePage());
        alert.show();
        this.dialog = alert;
        this.dialog.setCancelable(false);
    }

    private void openStorePage() {
        ScreenUtils.openUrlInStore(this, "https://play.google.com/store/apps/details?id=" + this.getPackageName());
        this.finish();
    }

    /**
     * A null or no-longer-showing dialog is left alone.
     */
    private void dismissDialog() {
        AlertDialogBuilder currentDialog = this.dialog;
        if (currentDialog != null && currentDialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    protected final void handleEvent(EventWrapper eventWrapper) {
        // Events are ignored until the activity reports it has been created.
        if (eventWrapper != null && isActivityCreated()) {
            int eventCode = eventWrapper.getEventCode();
            boolean z = true;
            // Three codes are handled: 12289 carries the login result and leads to navigation,
            // 12294 hides the loading layout, and 4104 carries a Boolean that hides the loading
            // layout when false. Other codes do nothing.
            if (eventCode != 12289) {
                if (eventCode != 12294) {
                    if (eventCode == 4104) {
                        boolean booleanValue = ((Boolean) eventWrapper.getData()).booleanValue();
                        Logger.debug(this.logTag, "MSG_IF_DO_AUTO_LOGIN->canAutoLogin：".concat(String.valueOf(booleanValue)));
                        if (!booleanValue) {
                            binding.loadingLayout.setVisibility(View.GONE);
                        }
                    }
                } else if (binding.loadingLayout != null) {
                    binding.loadingLayout.setVisibility(View.GONE);
                }
            } else {
                // An is_new_user value of exactly 1 keeps z true, which sends goNextPage to
                // registration; any other value clears it. A new user without VIP also has the
                // cloud time stored under novip_time_user_register.
                if (((LoginUserEntity.WrapLoginUserEntity) eventWrapper.getData()).is_new_user != 1) {
                    z = false;
                }
                if (z && !UserSession.getCurrentUser().hasBuyVip()) {
                    StatisticsStore.INSTANCE.putLong("novip_time_user_register", GuestIdentity.getCloudTimeMillis());
                }
                this.goNextPage(z);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back always finishes this screen.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            dismissDialog();
            StatisticsReporter.flushPending(AppHelper.getContext());
            // Clearing the listener and the callback stops BusyCounter and AppInitManager from
            // calling back into this destroyed activity.
            BusyCounter.getInstance().setListener(null);
            AppInitManager.getInstance().setCallback(null);
            super.onDestroy();
        } catch (Exception unused) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Window window = getWindow();
        // On API 23 and above, window flags and system UI visibility are changed and the status
        // bar color is set to 0 before StatusBarUtils applies its style.
        if (Build.VERSION.SDK_INT >= 23) {
            window.clearFlags(67108864);
            window.getDecorView().setSystemUiVisibility(1280);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(0);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.applyStatusBarStyle(this);
        }
    }
}
