/*
 * Wraps Facebook login and sharing for one activity and turns a login into an OAuthResult for a
 * ResultCallback. The constructor asks FacebookInitializer to run initRunnable, which on the main
 * thread creates the CallbackManager and registers the login and share callbacks. login logs out
 * and starts a public_profile login. The forwarded activity result reaches loginCallback, which
 * stores the token and gets the profile, either directly or by waiting with a ProfileTracker. It
 * then reports onResult, or onStart for a cancel, or onProgress with -1 or -2 for failures.
 */
package com.module.user.login.facebook;

import android.app.Activity;
import android.content.Intent;

import com.sollelix.android.callback.ResultCallback;
import com.sollelix.android.common.helper.DelayedHandler;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.LogHelper;
import com.sollelix.android.common.utils.ScreenUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * facebook自定义账号登陆的实现
 * 其中onActivityResult需要activity进行转发调用
 */
public final class FacebookLoginHelper {

    private Activity activity;
    private CallbackManager callbackManager;
    private boolean initialized = false;
    /**
     * Used to re-post initRunnable when it runs off the main thread.
     */
    private DelayedHandler handler = new DelayedHandler();
    /**
     * Set by login; callbacks are dropped while it is null.
     */
    ResultCallback resultListener;
    /**
     * Filled from the login result and copied into the OAuthResult; it stays null if the result
     * carried no access token.
     */
    String facebookAccessToken = null;
    private ShareDialog shareDialog;

    private final Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            // CallbackManager and ShareDialog setup runs only on the main thread; otherwise the
            // runnable re-posts itself, removing any earlier post first so it is queued once.
            if (ScreenUtils.isMainThread()) {
                try {
                    callbackManager = CallbackManager.Factory.create();
                    LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The share dialog needs a live activity; if it is skipped, login still works.
                if (activity != null && !activity.isFinishing()) {
                    shareDialog = new ShareDialog(activity);
                    shareDialog.registerCallback(callbackManager, shareCallback);
                }
            } else {
                handler.removeCallbacks(this);
                handler.post(this);
            }
        }
    };

    public FacebookLoginHelper(Activity activity) {
        this.activity = activity;
        // initRunnable is a field, so the weak reference stays valid as long as this helper is
        // reachable.
        FacebookInitializer.initAndRun(AppHelper.getApplication(), new WeakReference<>(initRunnable));

    }


    /**
     * One lastCallbackTime is shared by success, cancel and error, so any second callback within
     * 1000 ms is ignored; for example, success at 5000 ms and cancel at 5400 ms delivers only the
     * success.
     */
    private FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        //防止回调多次调用
        private long lastCallbackTime = 0;

        @Override
        public void onSuccess(final LoginResult result) {
            if (System.currentTimeMillis() - lastCallbackTime < 1000) {
                return;
            }
            lastCallbackTime = System.currentTimeMillis();

            LogHelper.info("Facebook", "getAccessToken Success");

            if (result != null) {
                if (result.getAccessToken() != null) {
                    facebookAccessToken = result.getAccessToken().getToken();
                }
            }


            // The profile may not be loaded right after login; in that case a tracker waits for
            // the next profile change and stops itself on its first callback.
            Profile profile = Profile.getCurrentProfile();

            if (profile == null) {
                ProfileTracker profileTracker = new ProfileTracker() {
                    @Override
                    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                        this.stopTracking();
                        Profile.setCurrentProfile(currentProfile);
                        if (currentProfile != null) {
                            LogHelper.info("ProfileTracker----->");
                            LogHelper.info("id====" + currentProfile.getId());
                            LogHelper.info("name====" + currentProfile.getName());
                            LogHelper.info("link====" + currentProfile.getLinkUri());
                        }

                        if (resultListener != null) {
                            if (currentProfile != null) {
                                // The avatar URL is derived from the profile id with a large
                                // requested width.
                                String faceBookHeadIconUrl = "https://graph.facebook.com/" + currentProfile.getId() + "/picture?width=9999";
                                OAuthResult result = new OAuthResult();
                                result.userId = currentProfile.getId();
                                result.thirdToken = facebookAccessToken;
                                // First and last names are joined with no separator, so Ann and
                                // Lee give AnnLee; thirdSecret is never set and stays null.
                                result.userName = currentProfile.getFirstName() + currentProfile.getLastName();
                                result.userIcon = faceBookHeadIconUrl;

                                resultListener.onResult(result);
                            } else {
                                // -2 signals that no profile arrived; onError uses -1.
                                resultListener.onProgress(-2);
                            }
                        }
                    }
                };

                profileTracker.startTracking();
            } else {

                LogHelper.info("id====" + profile.getId());
                LogHelper.info("name====" + profile.getName());
                LogHelper.info("link====" + profile.getLinkUri());
                if (resultListener != null) {
                    String faceBookHeadIconUrl = "https://graph.facebook.com/" + profile.getId() + "/picture?width=9999";
                    OAuthResult oauthResult = new OAuthResult();
                    oauthResult.userId = profile.getId();
                    oauthResult.thirdToken = facebookAccessToken;
                    oauthResult.userName = profile.getFirstName() + profile.getLastName();
                    oauthResult.userIcon = faceBookHeadIconUrl;

                    resultListener.onResult(oauthResult);

                }
            }

        }

        @Override
        public void onCancel() {
            if (System.currentTimeMillis() - lastCallbackTime < 1000) {
                return;
            }
            lastCallbackTime = System.currentTimeMillis();
            if (resultListener != null) {
                // A user cancel is reported through onStart, which the caller treats as
                // cancellation.
                resultListener.onStart();
            }
        }

        @Override
        public void onError(FacebookException e) {
            if (System.currentTimeMillis() - lastCallbackTime < 1000) {
                return;
            }
            lastCallbackTime = System.currentTimeMillis();
            if (resultListener != null)
                resultListener.onProgress(-1);
        }
    };


    //分享回调
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        // Share outcomes are only logged.
        @Override
        public void onSuccess(Sharer.Result result) {
            LogHelper.info("Fackbook share success");
            if (result.getPostId() != null) {
                String postId = result.getPostId();
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException e) {
            LogHelper.info("Facebook share error:" + e.getMessage());
        }

    };

    public void login(ResultCallback listener) {
        // If the SDK is not initialized yet, the call returns without notifying the listener.
        if (!FacebookSdk.isInitialized()) {
            return;
        }
        this.resultListener = listener;
        // Clearing the current session first makes every call go through the login flow again.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arriving before initRunnable has created the manager are dropped, and exceptions
        // from the SDK are printed and swallowed.
        if (callbackManager != null) {
            try {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
