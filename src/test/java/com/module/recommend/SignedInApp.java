package com.module.recommend;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.sollelix.android.chat.socket.PrivateChatSocketManager;
import com.sollelix.android.common.delegate.BasePermissionActivity;
import com.sollelix.android.global.ConfigManager;
import com.sollelix.android.global.chat.PrivateChatManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.websocket.PMSocketManager;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.SignedInChat;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * The state the app reaches behind its start: the backend stand-in on this machine, the debug
 * server switch pointed at it, the server list and guest init, ARouter started (as the module
 * init does) and a user signed in. Routes whose screens are not built yet are recorded as lost.
 */
public final class SignedInApp {
    /** Postcards of routes ARouter found no screen for. */
    public static final List<Postcard> LOST = new ArrayList<>();

    private SignedInApp() {
    }

    public static BackendServer signIn(String facebookId) {
        try {
            BackendServer server = CoreTestSupport.startBackend();
            SignedInChat.resetApp();
            CoreTestSupport.serverListAndGuestInit();
            CoreTestSupport.login(facebookId, "Ann");
            // as AppHelper.init does at the start: the config store is readied for the server's config
            ConfigManager.getInstance().loadConfigAsync();
            recordLostRoutes();
            LOST.clear();
            return server;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The chat socket, as the main screen opens it after sign-in (calls go through it). */
    public static void connectChat() {
        PrivateChatManager.instance.register();
        settle(() -> PMSocketManager.getInstance().isConnected());
    }

    public static void signOut(BackendServer server) {
        PrivateChatSocketManager.instance.release();
        PrivateChatManager.instance.unregister();
        UserSession.logout();
        UserSession.pendingSync = false;
        LOST.clear();
        server.stop();
    }

    /** The extras of the screen opened for the path: a started activity, or a route not built yet. */
    public static Bundle opened(String path) {
        settle(() -> !LOST.isEmpty() || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        for (Postcard postcard : LOST) {
            if (path.equals(postcard.getPath())) {
                return postcard.getExtras();
            }
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started == null ? null : started.getExtras();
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

    @SuppressWarnings("unchecked")
    private static void recordLostRoutes() throws Exception {
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, Lost.class, "/recommendtest/lost", "recommendtest", null, -1, Integer.MIN_VALUE);
        Field providers = warehouse.getDeclaredField("providersIndex");
        providers.setAccessible(true);
        ((Map<String, RouteMeta>) providers.get(null)).put(DegradeService.class.getName(), meta);
        Field routes = warehouse.getDeclaredField("routes");
        routes.setAccessible(true);
        ((Map<String, RouteMeta>) routes.get(null)).put(meta.getPath(), meta);
    }

    /** A screen of the app's own base, to host the tab fragments as the main screen does. */
    public static class Host extends BasePermissionActivity {
    }

    public static class Lost implements DegradeService {
        @Override
        public void onLost(Context context, Postcard postcard) {
            LOST.add(postcard);
        }

        @Override
        public void init(Context context) {
        }
    }
}
