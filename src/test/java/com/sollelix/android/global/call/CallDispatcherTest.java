package com.sollelix.android.global.call;

import static org.junit.Assert.assertEquals;

import com.sollelix.android.chat.socket.PeerClient;
import com.sollelix.android.chat.socket.PrivateChatSocketManager;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.global.chat.PrivateChatManager;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.websocket.PMSocketManager;
import com.sollelix.android.websocket.WsPayload;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CallDispatcherTest {
    private BackendServer server;
    private PeerClient peer;
    private final List<String> answers = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
        CoreTestSupport.serverListAndGuestInit();
        peer = new PeerClient(server.baseUrl(), server.socketUrl(), "fb-peer-5001", "Callee");
        CoreTestSupport.login("fb-5001", "Fay");
        PrivateChatManager.instance.register();
        peer.sendFromApp("hi");
    }

    @After
    public void tearDown() throws Exception {
        PrivateChatSocketManager.instance.release();
        PrivateChatManager.instance.unregister();
        peer.close();
        server.stop();
    }

    @Test
    public void aVideoCallInviteIsAnsweredCoinsShortOnceTheCoinsAreSpent() throws Exception {
        // two hearts (50 coins each) spend the new user's 100 coins
        for (int i = 0; i < 2; i++) {
            final JSONObject[] reply = new JSONObject[1];
            ChatUserEntity to = new ChatUserEntity();
            to.user_id = peer.userId;
            PMSocketManager.getInstance().sendChatMessageWithCode(UUID.randomUUID().toString(), 8, peer.userId,
                    ChatUserEntity.getChatFromUser(), to, "Heart", 2, "gift/heart.png", "chat", false, false, 0,
                    new WsPayload() {
                        @Override
                        public void fillMessage(JSONObject response) {
                            reply[0] = response;
                        }
                    });
            CoreTestSupport.await("gift sent", () -> reply[0] != null);
            assertEquals(0, reply[0].optInt("rst"));
        }

        CUser callee = new CUser();
        callee.setUserId(peer.userId);
        callee.setName("Callee");
        new CallDispatcher().callUser(6, callee, new CallListener() {
            @Override
            public void onError(int code, String msg) {
                answers.add("error " + code);
            }

            @Override
            public void onToast(String msg) {
                answers.add("toast " + msg);
            }

            @Override
            public void onStarted() {
                answers.add("started");
            }

            @Override
            public void onCoinsShort(int chatType) {
                answers.add("coins short " + chatType);
            }

            @Override
            public void onVipRequired(CMessage message, int chatType) {
                answers.add("vip required " + chatType);
            }
        });
        CoreTestSupport.await("call answer", () -> !answers.isEmpty());
        assertEquals("coins short 6", answers.get(0));
    }
}
