package com.quamelio.sollelix.splash.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import com.module.user.register.view.YellooRegisterActivity;
import com.quamelio.sollelix.databinding.UserAppSplashActivityLayoutBinding;
import com.quamelio.sollelix.databinding.UserAppSplashActivityLayoutBindingImpl;
import com.sollelix.android.global.chat.PrivateChatManager;
import com.sollelix.android.chat.socket.PrivateChatSocketManager;
import com.sollelix.android.common.delegate.BasePermissionActivity;
import com.sollelix.android.global.user.LoginUserEntity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.EventRecorder;
import com.yelloo.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/** The splash's guest button (behind the signature check): a guest login against the server, then registration. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    /** The screen that hosts the splash delegate. */
    public static class Screen extends BasePermissionActivity {
    }

    private BackendServer server;
    private EventRecorder events;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
        UserSession.logout();
        CoreTestSupport.serverListAndGuestInit();
        events = new EventRecorder();
    }

    @After
    public void tearDown() {
        events.stop();
        // the login connected the chat socket: later tests start without it
        PrivateChatSocketManager.instance.release();
        PrivateChatManager.instance.unregister();
        server.stop();
        UserSession.logout();
    }

    @Test
    public void theGuestButtonLogsInAsAGuest() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        UserAppSplashActivityLayoutBinding binding = new UserAppSplashActivityLayoutBindingImpl(null,
                LayoutInflater.from(screen).inflate(R.layout.user_app_splash_activity_layout, null));
        SplashPresenter presenter = new SplashPresenter(screen);
        presenter.bindView(binding);
        assertFalse(UserSession.isLoggedIn());

        binding.guestLoginButton.performClick();

        CoreTestSupport.await("guest login", () -> events.has(12289));
        assertTrue(UserSession.isLoggedIn());
        assertEquals(1, ((LoginUserEntity.WrapLoginUserEntity) events.find(12289).getData()).is_new_user);
        // a new user: the splash goes on to registration, which greets the user by the login's name
        YellooRegisterActivity register = Robolectric.buildActivity(YellooRegisterActivity.class).setup().get();
        assertEquals(UserSession.getNickName(), register.binding.loginHintText.getText().toString());
    }
}
