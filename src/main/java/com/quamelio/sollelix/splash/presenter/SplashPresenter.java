/*
 * Acts as the splash screen's login delegate. bindView wires the two login buttons on the bound
 * layout and reads cached third-party login data from UserSession to set
 * UserSession.sessionActive. It also creates a LoginPresenter that reports back through the
 * LoginContract.View2 callbacks. Login results also arrive as events in onEvent: one code notifies
 * UserLoginHandler and finishes the activity, another dispatches the failure. getLoginPresenter
 * recreates the presenter whenever the field is null, so the button handlers and onActivityResult
 * always get one.
 */
package com.quamelio.sollelix.splash.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.delegate.BindingActivityDelegate;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.view.ThrottledClickListener;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.GuestIdentity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.statistics.StatisticsReporter;
import com.quamelio.sollelix.databinding.UserAppSplashActivityLayoutBinding;
import com.quamelio.sollelix.monitor.UserLoginHandler;
import com.module.user.login.LoginContract;
import com.module.user.login.LoginPresenter;
import com.yelloo.android.R;

public final class SplashPresenter extends BindingActivityDelegate<UserAppSplashActivityLayoutBinding> implements LoginContract.View2 {
    /**
     * cachedUserId and cachedToken are filled only for a non-guest login type and are used only in
     * the sessionActive calculation.
     */
    private String cachedToken;
    private String cachedUserId;
    private String loginType;
    private LoginContract.Presenter loginPresenter;
    /**
     * Set when the first button is tapped, so onLoginSuccess shows its message only for logins
     * started from that button.
     */
    private boolean loginRequested = false;
    /**
     * Tied to the activity's main looper. clearRootView removes its pending callbacks and messages
     * before the base teardown.
     */
    private Handler mainHandler = new Handler(activity.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            if (!SplashPresenter.this.isActivityAlive()) {
            }
        }
    };

    public SplashPresenter(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public final void onResult(LoginContract.Presenter presenter) {
    }

    @Override
    public final void bindView(UserAppSplashActivityLayoutBinding userAppSplashActivityLayoutBinding) {
        super.bindView(userAppSplashActivityLayoutBinding);
        ((UserAppSplashActivityLayoutBinding) this.binding).fbLoginButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void onThrottledClick(View view) {
                SplashPresenter.this.loginRequested = true;
                SplashPresenter.this.getLoginPresenter().login();
                StatisticsReporter.reportClickDetailed(SplashPresenter.this.getActivity(), "register", "login", "fb");
            }
        });
        ((UserAppSplashActivityLayoutBinding) this.binding).guestLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SplashPresenter splashPresenter = SplashPresenter.this;
                // The guest button does not start a login. It shows the login message and cancels
                // any login the presenter has in progress.
                splashPresenter.showErrorMessage(splashPresenter.getFormattedString(R.string.cmm_login, new Object[0]));
                SplashPresenter.this.getLoginPresenter().cancelLogin();
                StatisticsReporter.reportClickDetailed(SplashPresenter.this.getActivity(), "register", "login", "guest");
            }
        });
        this.loginType = UserSession.getThirdType();
        // A non-empty type other than user_guest_login counts as a third-party login, so its id,
        // and the nickname used as cachedToken, are cached.
        if (StringUtils.isNotEmpty(this.loginType) && !"user_guest_login".equals(this.loginType)) {
            this.cachedUserId = UserSession.getThirdId();
            this.cachedToken = UserSession.getThirdNickname();
        }
        // Example: with the server URL and guest id both set, type user_guest_login makes
        // sessionActive true with nothing cached. A third-party type also needs both cachedUserId
        // and cachedToken non-empty.
        String cloudacUrl = ServerUrls.getCloudacUrl();
        String guestId = GuestIdentity.getInstance().getGuestId();
        // A session counts as active when the server and guest id are known and a usable login type is cached
        UserSession.sessionActive = StringUtils.isNotEmpty(cloudacUrl) && !TextUtils.isEmpty(guestId) && StringUtils.isNotEmpty(this.loginType) && ("user_guest_login".equals(this.loginType) || (StringUtils.isNotEmpty(this.cachedUserId) && StringUtils.isNotEmpty(this.cachedToken)));
        this.loginPresenter = new LoginPresenter(getActivity(), this);
    }

    private void hideLoadingView() {
        // Hides the progress view (8 is View.GONE) only when the binding has one.
        if (((UserAppSplashActivityLayoutBinding) this.binding).loginProgress != null) {
            ((UserAppSplashActivityLayoutBinding) this.binding).loginProgress.setVisibility(8);
        }
    }

    @Override
    public final void onLoginFailed() {
        resetLoadingState();
        showToast(getFormattedString(R.string.module_user_login_failed_auth_error, new Object[0]));
    }

    /**
     * Shared by the failure, cancel and event paths. It calls closeActivity, then hides the
     * progress view.
     */
    private void resetLoadingState() {
        closeActivity();
        hideLoadingView();
    }

    @Override
    public final void onLoginCancelled() {
        resetLoadingState();
        showToast(getFormattedString(R.string.module_user_login_failed_auth_cancel, new Object[0]));
    }

    @Override
    public final void onLoginSuccess() {
        if (this.loginRequested) {
            showErrorMessage(getFormattedString(R.string.cmm_login, new Object[0]));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getLoginPresenter().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void clearRootView() {
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.clearRootView();
    }

    @Override
    public final void onEvent(EventWrapper eventWrapper) {
        // Events are dropped once the activity is no longer alive.
        if (eventWrapper != null && isActivityAlive()) {
            int eventCode = eventWrapper.getEventCode();
            if (eventCode == 12289) {
                UserLoginHandler.getInstance().onUserLoginSuccess2();
                resetLoadingState();
                getActivity().finish();
            } else if (eventCode == 12294) {
                resetLoadingState();
                FailEntity failEntity = (FailEntity) eventWrapper.getData();
                // A failure whose obj is Boolean.TRUE is not reported. Any other non-null failure
                // is dispatched with the generic login-failed text.
                if (failEntity != null && failEntity.obj != Boolean.TRUE) {
                    dispatchRequest(failEntity, getActivity().getStringById(R.string.module_user_login_failed));
                }
            }
        }
    }

    /**
     * Creates the presenter lazily when the field is null, so callers never receive null.
     */
    private LoginContract.Presenter getLoginPresenter() {
        if (this.loginPresenter == null) {
            this.loginPresenter = new LoginPresenter(getActivity(), this);
        }
        return this.loginPresenter;
    }
}
