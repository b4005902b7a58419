package com.sollelix.android.protocols;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.app.AppHost;
import com.sollelix.android.protocols.base.ServerUrls;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * Test host for the core services: the app's context handed to AppHelper (the tests begin behind
 * the signature check), the backend stand-in started on this machine and reached through the
 * app's own debug server setting.
 */
public final class CoreTestSupport {

    private CoreTestSupport() {
    }

    /** Rule: the backend started, its server list and guest init done, no user signed in before or after the test. */
    public static final class GuestBackend extends ExternalResource {
        public BackendServer server;

        @Override
        protected void before() throws Throwable {
            com.sollelix.android.global.user.UserSession.logout(); // a session another test left would answer the login wait at once
            server = startBackend();
            serverListAndGuestInit();
        }

        @Override
        protected void after() {
            com.sollelix.android.global.user.UserSession.logout();
            server.stop();
        }
    }

    public static BackendServer startBackend() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        if (AppHelper.getContext() == null) {
            Field host = AppHelper.class.getDeclaredField("host");
            host.setAccessible(true);
            host.set(null, new AppHost() {
                @Override
                public Context getContext() {
                    return app;
                }

                @Override
                public Application getApplication() {
                    return app;
                }

                @Override
                public void handleMessage(String rawMsg) {
                }
            });
        }
        // A config fetch an earlier test left unanswered would keep this test's from starting.
        Field loading = com.sollelix.android.global.ConfigManager.class.getDeclaredField("loading");
        loading.setAccessible(true);
        loading.set(com.sollelix.android.global.ConfigManager.getInstance(), false);
        BackendServer server = BackendServer.start();
        ServerUrls.setTestUrlCheckEnabled(true);
        ServerUrls.setServerEnv(server.baseUrl());
        return server;
    }

    /**
     * What the start does before login (AppInitManager): the server list, then guest init.
     */
    public static void serverListAndGuestInit() throws InterruptedException {
        final boolean[] done = new boolean[2];
        new ServerListProtocol().requestServerList(new ServerListProtocol.ServerListCallback() {
            @Override
            public void onSuccess(com.sollelix.android.global.GlobalDispatcherEntity entity) {
                com.sollelix.android.protocols.base.ServerAddressConfig.getInstance().updateFromEntity(entity);
                new GuestInitProtocol().setListener(new GuestInitProtocol.GuestInitCallback() {
                    @Override
                    public void onSuccess() {
                        done[1] = true;
                    }

                    @Override
                    public void onFailure(com.sollelix.android.protocols.base.FailEntity errorEntity) {
                        throw new AssertionError("guest init failed: " + errorEntity);
                    }
                });
                done[0] = true;
            }

            @Override
            public void onError(com.sollelix.android.protocols.base.FailEntity failEntity) {
                throw new AssertionError("server list failed: " + failEntity);
            }
        });
        await("server list and guest init", () -> done[0] && done[1]);
    }

    /**
     * Facebook login through UserProtocol, as the login screen does it.
     */
    public static void login(String facebookId, String name) throws InterruptedException {
        new UserProtocol().thirdLogin("facebook", facebookId, "token-" + facebookId, "", name, "", "1");
        await("login of " + name, () -> com.sollelix.android.global.user.UserSession.isLoggedIn());
    }

    /**
     * Opens the screen with the server down, waits for its retry view, brings the server up again
     * and taps Retry.
     */
    public static <T extends Activity> T openAndRetry(BackendServer server, Class<T> screen, int retryId) throws Exception {
        server.down();
        T activity = Robolectric.buildActivity(screen).setup().get();
        View retry = activity.findViewById(retryId);
        await("retry view", () -> ((View) retry.getParent()).isShown());
        server.up();
        retry.performClick();
        return activity;
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
