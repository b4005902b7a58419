/*
 * Drives app start-up as a chain of network steps and reports each outcome on the main thread.
 * start creates a fresh GuestSession and hands the chain to TaskManager. The chain fetches the
 * server list, runs guest initialisation only after that succeeds, and tries automatic login only
 * after guest initialisation succeeds. Each result posts a message with its own code to
 * MainHandler, which forwards it to the InitCallback set through setCallback. A dispatch failure
 * stops the chain before guest init, and a guest-init failure stops it before login.
 */
package com.module.user.login2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sollelix.android.app.guest.session.GuestSession;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.manager.TaskManager;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.global.GlobalDispatcherEntity;
import com.sollelix.android.global.user.LoginUserEntity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.GuestInitProtocol;
import com.sollelix.android.protocols.ServerListProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.GuestIdentity;
import com.sollelix.android.protocols.base.ServerAddressConfig;
import com.module.user.R;

import java.lang.ref.WeakReference;

/**
 * Description:处理App启动的初始化及自动登录流程
 */

public class AppInitManager {
  // TAG
  static final String tag = AppInitManager.class.getSimpleName();
  /**
   * Bound to the main looper, so protocol callbacks can post from any thread while the
   * InitCallback methods still run on the main thread.
   */
  MainHandler handler = new MainHandler(this);

  GuestSession guestSession;

  private InitCallback callback;

  /**
   * The holder class is loaded on the first getInstance call, so the single instance is created
   * lazily and the JVM's class initialisation ensures that happens once.
   */
  private static final class SingletonHolder {
    private static final AppInitManager instance = new AppInitManager();
  }


  public static AppInitManager getInstance() {
    return AppInitManager.SingletonHolder.instance;
  }

  private AppInitManager() {
  }

  /**
   * Not synchronized. The handler reads this field as each message is handled, so a callback set
   * after a message has been processed misses that event.
   */
  public void setCallback(InitCallback cb) {
    this.callback = cb;
  }

  /**
   * Each call replaces guestSession and starts a new chain. Messages from different chains that
   * share a code replace each other while they are still pending.
   */
  public void start() {
    this.guestSession = new GuestSession();

    TaskManager.getInstance().execute(this::doGlobalDispatcher2);
  }

  private void doGlobalDispatcher2() {
    Logger.debug(tag, "doGlobalDispatcher()->1");
    // With no guest id yet, any saved server addresses are dropped before the server list is
    // requested.
    if (TextUtils.isEmpty(GuestIdentity.getInstance().getGuestId())) {
      ServerAddressConfig.getInstance().clear();
    }


    Logger.debug(tag, "doGlobalDispatcher()->2");
    ServerListProtocol prt = new ServerListProtocol();
    prt.requestServerList(new ServerListProtocol.ServerListCallback() {
      @Override
      public void onError(FailEntity failEntity) {
        Logger.debug(tag, "doGlobalDispatcher()->onFailure()->1");
        if (handler != null) {
          // Removing pending messages with the same code first leaves at most one queued per code,
          // so a repeated callback replaces the event instead of duplicating it.
          handler.removeMessages(10011);
          handler.sendMessage(Message.obtain(handler, 10011, failEntity));
        }
      }

      @Override
      public void onSuccess(GlobalDispatcherEntity entity) {
        ServerAddressConfig.getInstance().updateFromEntity(entity);

        if (handler != null) {
          handler.removeMessages(10010);
          handler.sendEmptyMessage(10010);
        }


        GuestInitProtocol protocol = new GuestInitProtocol();
        protocol.setListener(new GuestInitProtocol.GuestInitCallback() {
          @Override
          public void onSuccess() {
            if (handler != null) {
              handler.removeMessages(10012);
              handler.sendMessage(Message.obtain(handler, 10012));
            }
            if (guestSession != null) {
              GuestSession session = guestSession;
            }

            Logger.debug(tag, "doGuestInit()->tryAutoLogin()");
            Logger.debug(tag, "tryAutoLogin()");
            // The new helper reads the saved login type and credentials from UserSession in its
            // constructor, so they reflect the state after guest init has succeeded.
            AutoLoginHelper helper = new AutoLoginHelper();
            helper.startAutoLogin(new AutoLoginHelper.AutoLoginListener() {
              @Override
              public void onLoginSuccess(LoginUserEntity entity) {
                Logger.debug(tag, "loginSuccess()->1");
                if (handler != null) {
                  Logger.debug(tag, "loginSuccess()->2");
                  handler.removeMessages(10014);
                  handler.sendMessage(Message.obtain(handler, 10014, entity));
                }
              }

              @Override
              public void onLoginFailure(FailEntity ba) {
                Logger.debug(tag, "loginFail()");
                if (handler != null) {
                  handler.removeMessages(10015);
                  handler.sendMessage(Message.obtain(handler, 10015, ba));
                }
              }
            });


          }

          @Override
          public void onFailure(FailEntity failEntity) {
            if (handler != null) {
              handler.removeMessages(10013);
              handler.sendMessage(Message.obtain(handler, 10013, failEntity));
            }
          }
        });
      }
    });
  }

  static final class MainHandler extends Handler {
    private WeakReference<AppInitManager> ownerRef;

    MainHandler(AppInitManager owner) {
      // The handler holds only a weak reference, so getOwner can return null, and every case
      // checks for that before use.
      super(Looper.getMainLooper());
      this.ownerRef = new WeakReference<>(owner);
    }

    private AppInitManager getOwner() {
      if (ownerRef != null) {
        return ownerRef.get();
      }
      return null;
    }

    @Override
    public void handleMessage(Message message) {
      switch (message.what) {
        case 10010:
          if (getOwner() != null && getOwner().callback != null) {
            getOwner().callback.onDispatchSuccess();
          }
          break;
        case 10011:
          if (getOwner() != null && getOwner().callback != null) {
            getOwner().callback.onDispatchFailure((FailEntity) message.obj);
          }
          break;
        case 10012:
          if (getOwner() != null && getOwner().callback != null) {
            getOwner().callback.onGuestInitSuccess();
          }
          break;
        case 10013:
          if (getOwner() != null && getOwner().callback != null) {
            getOwner().callback.onGuestInitFailure((FailEntity) message.obj);
          }
          break;
        case 10014:

          if (getOwner() != null && getOwner().callback != null) {
            getOwner().callback.onLoginSuccess();
          }
          // guestSession is cleared after either login result (10014 or 10015), but not after a
          // dispatch or guest-init failure.
          if (getOwner() != null) {
            getOwner().guestSession = null;
          }
          break;
        case 10015:
          // The logout runs before onLoginFailure, so the callback sees a cleared session. This
          // needs a server-side failure with one of the four listed codes; any other failure
          // reaches the callback with the saved login intact.
          if (getOwner() != null) {
            FailEntity baEntity = (FailEntity) message.obj;
            // for these failure codes, show a tip and clear the saved login
            if (baEntity != null && baEntity.fromServer == Boolean.TRUE
                && (baEntity.code == 1 || baEntity.code == 1010 || baEntity.code == 1500 || baEntity.code == 1603)) {
              ToastUtils.makeToast(AppHelper.getContext(), R.string.login_invalid_tip, 1);
              UserSession.logout();
              UserSession.clearLoginParams();
            }
          }

          if (getOwner() != null && getOwner().callback != null) {
            getOwner().callback.onLoginFailure();
          }
          if (getOwner() != null) {
            getOwner().guestSession = null;
          }
          break;
        default:
          break;
      }
    }
  }

  public interface InitCallback {
    void onDispatchSuccess();

    void onDispatchFailure(FailEntity ba);

    void onGuestInitSuccess();

    void onGuestInitFailure(FailEntity ba);

    void onLoginSuccess();

    void onLoginFailure();
  }

}
