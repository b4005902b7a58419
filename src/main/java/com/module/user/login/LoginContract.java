/*
 * Declares the contract between a login screen and its presenter: the presenter starts or cancels
 * login and takes forwarded activity results, and the view receives failure, cancel or success.
 */
package com.module.user.login;

import android.content.Intent;

import com.sollelix.android.common.delegate.callback.Callback2;

/**
 * 登录相关协议
 *
 */
public final class LoginContract {
    public interface View2 extends Callback2<Presenter> {
        void onLoginFailed();
        void onLoginCancelled();
        void onLoginSuccess();
    }

    public interface Presenter {
        void login();
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void cancelLogin();
    }
}
