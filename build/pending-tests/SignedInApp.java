package com.module.recommend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.module.user.login2.AppInitManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.UserProtocol;
import com.sollelix.android.protocols.base.ServerUrls;

import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * The state the app reaches behind its start: the backend stand-in on this machine, the debug
 * server switch pointed at it, the start's dispatch and guest init, and a guest sign-in.
 */
public final class SignedInApp {
    private SignedInApp() {
    }

    public static BackendServer signIn() {
        BackendServer server = BackendServer.start();
        ServerUrls.setTestUrlCheckEnabled(true);
        ServerUrls.setServerEnv(server.baseUrl());
        AppInitManager.getInstance().start();
        settle(() -> !ServerUrls.getCloudacUrl().contains(".example"));
        new UserProtocol().guestLogin();
        settle(UserSession::isLoggedIn);
        return server;
    }

    /** Runs the main looper while the app's network threads answer, until done or 10 s. */
    public static void settle(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
