package com.quamelio.sollelix.splash.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.ProfileInformationCache;
import com.module.user.login.facebook.FacebookInitializer;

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
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Collections;

import stubserver.BackendServer;

/** The splash's login buttons (behind the signature check): a guest or Facebook login against the server, then registration. */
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

    @Test
    public void theFacebookButtonLogsInThroughTheSdksLoginScreen() throws Exception {
        // the SDK started, as the login helper starts it, before the splash binds its buttons
        boolean[] started = new boolean[1];
        Runnable onStarted = () -> started[0] = true;
        FacebookInitializer.initAndRun(RuntimeEnvironment.getApplication(), new WeakReference<>(onStarted));
        CoreTestSupport.await("Facebook SDK", () -> started[0]);
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        UserAppSplashActivityLayoutBinding binding = new UserAppSplashActivityLayoutBindingImpl(null,
                LayoutInflater.from(screen).inflate(R.layout.user_app_splash_activity_layout, null));
        new SplashPresenter(screen).bindView(binding);

        binding.fbLoginButton.performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());

        // the SDK's screen hands back a token for the request it was given; the user's profile is in
        // the SDK's cache for that token, as a Graph "me" answer leaves it (no network here)
        AccessToken token = new AccessToken("fb-token-7001", FacebookSdk.getApplicationId(), "7001",
                Collections.singleton("public_profile"), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        ProfileInformationCache.putProfileInformation(token.getToken(),
                new JSONObject().put("id", "7001").put("first_name", "Eve").put("last_name", "Stone").put("name", "Eve Stone"));
        Parcelable request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        shadowOf(screen).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));

        CoreTestSupport.await("Facebook login", () -> events.has(12289));
        assertEquals("facebook", UserSession.getThirdType());
        assertEquals("7001", UserSession.getThirdId());
        assertEquals(1, ((LoginUserEntity.WrapLoginUserEntity) events.find(12289).getData()).is_new_user);
        // a new user: registration greets the user by the Facebook name
        YellooRegisterActivity register = Robolectric.buildActivity(YellooRegisterActivity.class).setup().get();
        assertEquals("EveStone", register.binding.loginHintText.getText().toString());
    }
}
