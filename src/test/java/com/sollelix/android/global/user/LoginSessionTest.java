package com.sollelix.android.global.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.EventRecorder;
import com.sollelix.android.protocols.UserProtocol;
import com.sollelix.android.protocols.base.FailEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {
    private BackendServer server;
    private EventRecorder events;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
        events = new EventRecorder();
        CoreTestSupport.serverListAndGuestInit();
    }

    @After
    public void tearDown() {
        events.stop();
        server.stop();
    }

    @Test
    public void facebookLoginThenAutoLoginAfterARestart() throws Exception {
        CoreTestSupport.login("fb-1001", "Ann");
        int userId = UserSession.getUserId();
        assertTrue(userId > 0);
        CoreTestSupport.await("login event", () -> events.has(12289));
        // the user and the login params are written to files in the background
        CoreTestSupport.await("session files", () -> !sessionFlag("userSaving") && !sessionFlag("paramsSaving"));

        // a restart: the process forgets the session, AppHelper.init reloads it from the files
        clear("currentUser");
        clear("loginParams");
        UserSession.refresh();
        assertEquals(userId, UserSession.getUserId());
        assertEquals("facebook", UserSession.getThirdType());

        final LoginUserEntity[] relogged = new LoginUserEntity[1];
        new UserProtocol().autoLogin(new UserProtocol.LoginCallback() {
            @Override
            public void onSuccess(LoginUserEntity loginEntity) {
                relogged[0] = loginEntity;
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                throw new AssertionError("auto-login failed: " + failEntity);
            }
        });
        CoreTestSupport.await("auto-login", () -> relogged[0] != null);
        assertEquals(userId, relogged[0].user_id);
        assertTrue(events.has(12295));
    }

    @Test
    public void noSessionIsRestoredAfterLogout() throws Exception {
        CoreTestSupport.login("fb-1002", "Bob");
        CoreTestSupport.await("session files", () -> !sessionFlag("userSaving") && !sessionFlag("paramsSaving"));
        UserSession.logout();
        UserSession.clearLoginParams();
        clear("currentUser");
        UserSession.refresh();
        assertNull(UserSession.getCurrentUser());
    }

    private static boolean sessionFlag(String name) {
        try {
            Field f = UserSession.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void clear(String name) throws ReflectiveOperationException {
        Field f = UserSession.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
