/*
 * Decides whether the saved credentials allow an automatic login and, if so, sends the login
 * request and relays its result. The constructor snapshots the saved login type and the fields
 * that type needs. startAutoLogin checks them together with the server URL and guest id, runs
 * requestLogin through TaskManager, and posts an event carrying the decision. loginCallback
 * forwards the protocol's result to the listener passed to startAutoLogin.
 */
package com.module.user.login2;

import android.text.TextUtils;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.manager.TaskManager;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.global.user.LoginUserEntity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.UserProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.GuestIdentity;
import com.sollelix.android.protocols.base.ServerUrls;

import org.greenrobot.eventbus.EventBus;

/**
 * auto login
 */

public class AutoLoginHelper {
  // TAG
  private final String tag = AutoLoginHelper.class.getSimpleName();
  private AutoLoginListener listener;
  private String loginType;
  private String accountId;
  private String accountSecret;
  private String openId;
  private String nickname;
  private String avatarUrl;
  private String accessToken;

  /**
   * The null checks matter because listener is assigned only when auto login is allowed.
   */
  private UserProtocol.LoginCallback loginCallback = new UserProtocol.LoginCallback() {
    @Override
    public void onSuccess(LoginUserEntity userEntity) {
      if (listener != null) {
        listener.onLoginSuccess(userEntity);
      }
    }

    @Override
    public void onFailure(FailEntity ba) {
      if (listener != null) {
        listener.onLoginFailure(ba);
      }
    }
  };

  /**
   * The official account type loads a login name and password, and the guest type loads nothing
   * extra. Any other non-empty type loads the third-party id, nickname, secret and token.
   */
  public AutoLoginHelper() {
    loginType = UserSession.getThirdType();
    if (StringUtils.isNotEmpty(loginType)) {
      if ("official_account_login".equals(loginType)) {
        accountId = UserSession.getParamLoginname();
        accountSecret = UserSession.getParamPassword();
      } else if (!"user_guest_login".equals(loginType)) {
        // isValidParams checks accessToken, the saved third-party token.
        openId = UserSession.getThirdId();
        nickname = UserSession.getThirdNickname();
        avatarUrl = UserSession.getThirdSecret();
        accessToken = UserSession.getThirdToken();
      }
    }
  }

  public void startAutoLogin(AutoLoginListener listener) {
    boolean canAutoLogin = false;
    String cloudacUrl = ServerUrls.getCloudacUrl();
    String guestId = GuestIdentity.getInstance().getGuestId();
    // All three conditions must hold; for example, an empty cloudac URL blocks auto login even
    // when the saved credentials are valid.
    if (StringUtils.isNotEmpty(cloudacUrl) && !TextUtils.isEmpty(guestId) && isValidParams()) {
      canAutoLogin = true;
    }

    Logger.debug(tag, "handleInitSuccess canAutoLogin:" + canAutoLogin);
    if (canAutoLogin) {
      UserSession.sessionActive = true;

      // When canAutoLogin is false, the listener is not kept and no request is sent, so neither
      // listener method is ever called and the 4104 event is the only signal.
      this.listener = listener;
      Logger.debug(tag, " autoLogin() ->1");
      if (StringUtils.isNotEmpty(loginType)) {
        Logger.debug(tag, " autoLogin() ->2");
        TaskManager.getInstance().execute(this::requestLogin);
      }
    }

    // Posted in both cases, after the request has been handed off, so subscribers learn whether an
    // auto login was attempted.
    EventBus.getDefault().post(new EventWrapper<>(4104, canAutoLogin));
  }

  private void requestLogin() {
    UserProtocol prt = new UserProtocol();
    prt.autoLogin(loginCallback);
  }

  /**
   * Every branch also needs a non-empty session access token. For example, type user_guest_login
   * with a token gives true without any other fields, while type official_account_login with an
   * empty password gives false.
   */
  private boolean isValidParams() {
    if (!StringUtils.isNotEmpty(loginType)) {
      return false;
    }

    boolean result = false;
    if ("official_account_login".equals(loginType)) {
      result = StringUtils.isNotEmpty(accountId)
          && StringUtils.isNotEmpty(accountSecret)
          && StringUtils.isNotEmpty(UserSession.getAccessToken());
    } else if ("user_guest_login".equals(loginType)) {
      result = StringUtils.isNotEmpty(UserSession.getAccessToken());
    } else if ("google".equalsIgnoreCase(loginType)){
      result = StringUtils.isNotEmpty(openId)
          && StringUtils.isNotEmpty(accessToken)
          && StringUtils.isNotEmpty(UserSession.getAccessToken());
    } else {
      result = StringUtils.isNotEmpty(openId)
          && StringUtils.isNotEmpty(accessToken)
          && StringUtils.isNotEmpty(UserSession.getAccessToken());
    }

    return result;
  }


  public interface AutoLoginListener {
    void onLoginSuccess(LoginUserEntity entity);
    void onLoginFailure(FailEntity ba);
  }
}
