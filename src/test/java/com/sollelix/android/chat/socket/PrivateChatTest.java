package com.sollelix.android.chat.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sollelix.android.database.ChatMessageStore;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.global.chat.PrivateChatManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.EventRecorder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {
    private BackendServer server;
    private PeerClient peer;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
        CoreTestSupport.serverListAndGuestInit();
        peer = new PeerClient(server.baseUrl(), server.socketUrl(), "fb-peer-4001", "Peer");
        CoreTestSupport.login("fb-4001", "Eve");
    }

    @After
    public void tearDown() throws Exception {
        PrivateChatSocketManager.instance.release();
        PrivateChatManager.instance.unregister();
        peer.close();
        server.stop();
    }

    @Test
    public void connectLoginSendReceiveStoreAndAcknowledge() throws Exception {
        EventRecorder recorder = new EventRecorder();
        PrivateChatManager.instance.register();

        // the app's message reaches the peer
        peer.sendFromApp("hello");
        CoreTestSupport.await("peer receives", () -> peer.find("receiveChatMessage") != null);
        assertEquals("hello", peer.find("receiveChatMessage").getJSONObject("msg_data")
                .getJSONObject("data").getString("msg_content"));

        // the peer's answer is stored for the app's user and acknowledged
        String msgId = UUID.randomUUID().toString();
        peer.send("sendChatMessage", new JSONObject().put("to_id", UserSession.getUserId()).put("msg_id", msgId)
                .put("data", new JSONObject().put("msg_type", 1).put("msg_content", "hi back")));
        CoreTestSupport.await("stored", () -> recorder.has(8203));
        recorder.stop();
        CMessage stored = ChatMessageStore.findLatestBetween(UserSession.getUserId(), peer.userId, UserSession.getUserId());
        assertNotNull(stored);
        assertEquals("hi back", stored.getContent());
        assertEquals(msgId, stored.getUuid());
        CoreTestSupport.await("acknowledged", () -> unacknowledged(UserSession.getUserId()) == 0);
    }

    /** Messages the backend still holds for the user, waiting for its acknowledgement. */
    private int unacknowledged(int userId) {
        try {
            java.lang.reflect.Method chat = BackendServer.class.getDeclaredMethod("chat");
            chat.setAccessible(true);
            Object chatServer = chat.invoke(server);
            java.lang.reflect.Field unacked = chatServer.getClass().getDeclaredField("unacked");
            unacked.setAccessible(true);
            java.util.Map<?, ?> pending = (java.util.Map<?, ?>) ((java.util.Map<?, ?>) unacked.get(chatServer)).get(userId);
            return pending == null ? 0 : pending.size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
