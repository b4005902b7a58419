package com.sollelix.android.protocols;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.chat.socket.ChatMessageHandler;
import com.sollelix.android.common.helper.taskqueue.TaskQueueManager;
import com.sollelix.android.chat.socket.PeerClient;
import com.sollelix.android.chat.socket.PrivateChatSocketManager;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.database.DaoSessionManager;
import com.sollelix.android.database.gen.DaoSession;
import com.sollelix.android.global.ConfigManager;
import com.sollelix.android.global.chat.PrivateChatManager;
import com.sollelix.android.global.gift.GiftManager;
import com.sollelix.android.global.gift.PackGiftManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.entity.ChatUserEntity;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

/**
 * The app's user signed in with its chat socket registered, and a peer on the same backend to talk
 * to. Starting it first resets what an earlier test in this JVM leaves behind. As a test rule it
 * starts before each test and stops after it, closing the screen the test opened through it.
 */
public final class SignedInChat extends ExternalResource {
    public BackendServer server;
    public PeerClient peer;
    /** The app's events from its sign-in on. */
    public EventRecorder events;
    private final String facebookId;
    private final String name;
    private final String peerFacebookId;
    private final String peerName;
    private ActivityController<?> screen;
    private boolean chatting;

    public SignedInChat(String facebookId, String name, String peerFacebookId, String peerName) {
        this.facebookId = facebookId;
        this.name = name;
        this.peerFacebookId = peerFacebookId;
        this.peerName = peerName;
    }

    /** The app's user writes to the peer first, so the test starts with the app's chat socket logged in. */
    public SignedInChat chatting() {
        chatting = true;
        return this;
    }

    public static SignedInChat start(String facebookId, String name, String peerFacebookId, String peerName) throws Exception {
        SignedInChat chat = new SignedInChat(facebookId, name, peerFacebookId, peerName);
        chat.before();
        return chat;
    }

    @Override
    protected void before() throws Exception {
        server = CoreTestSupport.startBackend();
        resetApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CoreTestSupport.serverListAndGuestInit();
        peer = new PeerClient(server.baseUrl(), server.socketUrl(), peerFacebookId, peerName);
        CoreTestSupport.login(facebookId, name);
        PrivateChatManager.instance.register();
        events = new EventRecorder();
        if (chatting) {
            peer.sendFromApp("hi");
        }
    }

    @Override
    protected void after() {
        try {
            stop();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen as Android starts it from the intent; it is closed when this stops. */
    public <T extends Activity> T open(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent);
        screen = controller;
        return controller.setup().get();
    }

    /**
     * Loads the gift list as the start readies it and waits for it and the backpack, moving the
     * clock on for the backpack's retry after a fetch that failed before sign-in.
     */
    public void giftsAndBackpack() throws InterruptedException {
        ConfigManager.getInstance().loadConfigAsync();
        CoreTestSupport.await("gifts and backpack", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return GiftManager.getInstance().getGift(1) != null && PackGiftManager.getInstance().hasGift(1);
        });
    }

    /** Lays the gift panel's grid out and taps its first gift until the given button is enabled. */
    public static void chooseFirstGift(RecyclerView grid, View enabledOnChoice) throws InterruptedException {
        CoreTestSupport.await("gift chosen", () -> {
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            if (grid.getChildCount() > 0 && !enabledOnChoice.isEnabled()) {
                grid.getChildAt(0).performClick();
            }
            return enabledOnChoice.isEnabled();
        });
    }

    /** The container's children from now on, in order: true for each one added, false for each one removed. */
    public static List<Boolean> childChanges(ViewGroup container) {
        List<Boolean> changes = new ArrayList<>();
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                changes.add(true);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                changes.add(false);
            }
        });
        return changes;
    }

    /** The colour the screen draws at the view's top left corner (a test under native graphics). */
    public static int drawnColourAt(View view) {
        View root = view.getRootView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return screen.getPixel(at[0] + 1, at[1] + 1);
    }

    /** The peer as the app's screens hold a chat user. */
    public ChatUserEntity peerUser() {
        ChatUserEntity user = new ChatUserEntity();
        user.user_id = peer.userId;
        user.loginname = peerName;
        return user;
    }

    /** An object extra as the app's callers put it (ARouter's withObject): JSON from the app's serialization provider. */
    public static String extra(Object value) {
        return ARouter.getInstance().navigation(SerializationService.class).object2Json(value);
    }

    public void stop() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        events.stop();
        PrivateChatSocketManager.instance.release();
        PrivateChatManager.instance.unregister();
        UserSession.logout();
        peer.close();
        server.stop();
    }

    /**
     * What one test leaves to the next in this JVM: the chat socket and its subscriber, the default
     * event bus (bound to the main looper of the test that made it, with the subscribers of its
     * screens), a drain of incoming messages cut off midway, the signed-in user and call mode, the
     * stored chats, the server config (its version, from an earlier server, would keep this
     * server's from applying) with its count of loads, the resource queue (as the app's release
     * resets it, so that the next config load fetches the gift list an earlier test may have
     * emptied again), the backpack of an
     * earlier user (or its
     * fetch, cut off by the end of an earlier test, which keeps any other from starting), and
     * ARouter's context (the Application of
     * the first test that started it, which would receive the screens it starts). Called after
     * CoreTestSupport.startBackend, which hands the store its context.
     */
    public static void resetApp() throws Exception {
        PrivateChatSocketManager.instance.release();
        PrivateChatManager.instance.unregister();
        set(EventBus.class, "defaultInstance", null, null);
        set(ChatMessageHandler.class, "syncing", null, false);
        // a resource task (gift list) whose answer went to an earlier test's looper would hold the queue
        set(TaskQueueManager.class, "current", TaskQueueManager.getInstance(), null);
        UserSession.logout();
        UserSession.mode = "leisure";
        DaoSession db = DaoSessionManager.getInstance().getDaoSession();
        db.getCMessageDao().deleteAll();
        db.getConversationDao().deleteAll();
        db.getCUserDao().deleteAll();
        ConfigManager.getInstance().clearConfig(AppHelper.getContext());
        set(ConfigManager.class, "loadFailCount", ConfigManager.getInstance(), 0);
        set(PackGiftManager.class, "packList", PackGiftManager.getInstance(), null);
        set(PackGiftManager.class, "failureCount", PackGiftManager.getInstance(), 0);
        TaskQueueManager.getInstance().reset();
        startRouter();
    }

    /** ARouter started as the module init does, and starting screens from this test's Application. */
    public static void startRouter() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        set(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", null, app);
    }

    private static void set(Class<?> owner, String name, Object target, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
