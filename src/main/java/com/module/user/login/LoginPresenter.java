/*
 * Drives Facebook sign-in for a login screen and reports the outcome to a view through callbacks
 * posted on the main thread. login starts the Facebook flow. The helper's callback maps a cancel
 * to onLoginCancelled, an error or a missing profile to onLoginFailed, and a profile to
 * loginWithThirdParty, which notifies success and sends the credentials through UserProtocol. The
 * hosting activity must forward onActivityResult here so the sign-in helpers receive the result.
 * When a session sync is pending at construction, no helpers are created, so login and result
 * forwarding do nothing.
 */
package com.module.user.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sollelix.android.callback.GoogleSignInHelper;
import com.sollelix.android.callback.ResultCallback;
import com.sollelix.android.common.delegate.DelegateBase;
import com.sollelix.android.common.helper.DelayedHandler;
import com.sollelix.android.common.helper.log.LogHelper;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.UserProtocol;
import com.module.user.login.facebook.FacebookLoginHelper;
import com.module.user.login.facebook.OAuthResult;

/**
 * 用户登录
 */
public class LoginPresenter extends DelegateBase implements LoginContract.Presenter {

    private final String logTag = LoginPresenter.class.getSimpleName();
    private Activity activity;
    protected UserProtocol apiClient;
    private final LoginContract.View2 view;
    private FacebookLoginHelper facebookHelper;

    private GoogleSignInHelper otherHelper;
    /**
     * Bound to the main looper so view callbacks run on the UI thread, whatever thread the result
     * arrives on.
     */
    private DelayedHandler handler = new DelayedHandler(Looper.getMainLooper());
    /**
     * Holds the last Facebook credentials; this class only writes it.
     */
    private ThirdLoginEntity loginInfo;

    public LoginPresenter(final Activity activity, LoginContract.View2 view) {
        this.activity = activity;
        this.view = view;
        this.apiClient = new UserProtocol();
        if (!UserSession.pendingSync) {
            facebookHelper = new FacebookLoginHelper(this.activity);
            otherHelper = new GoogleSignInHelper(this.activity);
        }
    }

    @Override
    public void login() {
        if (facebookHelper == null) {
            return;
        }
        // FacebookLoginHelper calls onStart for a user cancel and onProgress with -1 for an error
        // or -2 for a missing profile, which is why they map to cancel and failure here.
        facebookHelper.login(new ResultCallback() {
            @Override
            public void onStart() {
                LogHelper.debug(logTag + " onCancel()");
                handler.post(view::onLoginCancelled);
            }

            @Override
            public void onResult(OAuthResult result) {
                LogHelper.debug(logTag + ":" + result.userId);
                loginInfo = new ThirdLoginEntity("facebook", result.userId, result.thirdToken, result.thirdSecret, result.userName, result.userIcon);
                loginWithThirdParty("facebook", result.userId, result.thirdToken, result.thirdSecret, result.userName, result.userIcon);
            }

            @Override
            public void onProgress(int statusCode) {
                LogHelper.debug(logTag + " statusCode:" + statusCode);
                handler.post(() -> notifyLoginFailed());
            }

            private void notifyLoginFailed() {
                view.onLoginFailed();
            }
        });
    }

    public void loginWithThirdParty(String platType,String uid,String token,String tokenSecret,String userName,String userIcon) {
        // Success is posted before the request is sent, and nothing here waits for the outcome of
        // thirdLogin.
        handler.post(view::onLoginSuccess);
        apiClient.thirdLogin(platType,uid,token,tokenSecret,userName,userIcon,"");
    }

    @Override
    public void cancelLogin() {
        // Cancelling starts a guest login through the same API client.
        apiClient.guestLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each helper is null when a sync was pending at construction, hence the checks.
        if (facebookHelper != null) {
            facebookHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (otherHelper != null) {
            otherHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
