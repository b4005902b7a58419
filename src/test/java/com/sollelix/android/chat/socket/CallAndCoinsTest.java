package com.sollelix.android.chat.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sollelix.android.global.chat.PrivateChatManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.AgoraProtocol;
import com.sollelix.android.protocols.CallProtocol;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.entity.AgoraParamEntity;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.protocols.entity.EndCallInfoEntity;
import com.sollelix.android.websocket.PMSocketManager;
import com.sollelix.android.websocket.WsPayload;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import stubserver.BackendServer;

/** Paid gifts, the coins-short answer and a video call between the app's user and a peer, through PMSocketManager. */
@RunWith(RobolectricTestRunner.class)
public class CallAndCoinsTest {
    private BackendServer server;
    private PeerClient peer;
    private ChatUserEntity peerUser;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
        CoreTestSupport.serverListAndGuestInit();
        peer = new PeerClient(server.baseUrl(), server.socketUrl(), "fb-peer-7001", "Pia");
        // a session left by an earlier test would make the login wait return at once
        UserSession.logout();
        CoreTestSupport.login("fb-7001", "Gus");
        peerUser = new ChatUserEntity();
        peerUser.user_id = peer.userId;
        PrivateChatManager.instance.register();
        peer.sendFromApp("hi");
    }

    @After
    public void tearDown() throws Exception {
        PrivateChatSocketManager.instance.release();
        PrivateChatManager.instance.unregister();
        UserSession.logout();
        peer.close();
        server.stop();
    }

    /** Sends through the app's socket manager and waits for the backend's answer. */
    private JSONObject answer(java.util.function.Consumer<WsPayload> send) throws InterruptedException {
        final JSONObject[] reply = new JSONObject[1];
        send.accept(new WsPayload() {
            @Override
            public void fillMessage(JSONObject response) {
                reply[0] = response;
            }
        });
        CoreTestSupport.await("socket answer", () -> reply[0] != null);
        return reply[0];
    }

    private JSONObject giftHeart() throws InterruptedException {
        // gift 2 of the data file costs 50 coins; a new user has 100
        return answer(p -> PMSocketManager.getInstance().sendChatMessageWithCode(UUID.randomUUID().toString(), 8, peer.userId,
                ChatUserEntity.getChatFromUser(), peerUser, "Heart", 2, "", "chat", false, false, 0, p));
    }

    private JSONObject peerReply(String cmd) {
        for (JSONObject o : peer.received) {
            if (o.optInt("type") == 2 && cmd.equals(o.optString("cmd"))) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void giftsSpendCoinsUntilTheyAreShortForGiftsAndCalls() throws Exception {
        assertEquals(50, giftHeart().getJSONObject("msg_data").getLong("available_coin"));
        assertEquals(0, giftHeart().getJSONObject("msg_data").getLong("available_coin"));
        CoreTestSupport.await("peer gets the gifts", () -> peer.find("onReceiveGift") != null);
        assertEquals(1030, giftHeart().getInt("rst"));

        JSONObject invite = answer(p -> PMSocketManager.getInstance().sendUserAction(UUID.randomUUID().toString(), peer.userId,
                ChatUserEntity.getChatFromUser(), peerUser, 6, p));
        assertEquals(1030, invite.getInt("rst"));
    }

    @Test
    public void aVideoCallIsInvitedConfirmedStartedFinishedAndBilled() throws Exception {
        peer.send("inviteCall", new JSONObject().put("to_id", UserSession.getUserId()).put("msg_id", "call-1")
                .put("data", new JSONObject().put("msg_type", 6).put("msg_content", "")));
        CoreTestSupport.await("invite answer", () -> peerReply("inviteCall") != null);
        final String channel = peerReply("inviteCall").getJSONObject("msg_data").getJSONObject("call_info").getString("channel_id");

        JSONObject agreed = answer(p -> PMSocketManager.getInstance().sendUserActionWithText(channel, UUID.randomUUID().toString(),
                peer.userId, ChatUserEntity.getChatFromUser(), peerUser, 6, "agree", p));
        assertEquals(0, agreed.getInt("rst"));
        CoreTestSupport.await("peer hears agree", () -> peer.find("onConfirmCallInvite") != null);
        assertEquals("agree", peer.find("onConfirmCallInvite").getJSONObject("msg_data").getString("confirm_status"));

        // the app's token for the channel is its own
        final AgoraParamEntity[] token = new AgoraParamEntity[1];
        new AgoraProtocol().getAgoraToken(channel, new AgoraProtocol.AgoraTokenCallback() {
            @Override
            public void onError(FailEntity failEntity) {
                throw new AssertionError("token failed: " + failEntity);
            }

            @Override
            public void onSuccess(AgoraParamEntity param) {
                token[0] = param;
            }
        });
        CoreTestSupport.await("channel token", () -> token[0] != null);
        assertEquals(channel, token[0].channel);
        assertNotNull(token[0].token);

        peer.send("callRealStart", new JSONObject().put("call_channel_id", channel));
        CoreTestSupport.await("started", () -> peerReply("callRealStart") != null);
        JSONObject finished = answer(p -> PMSocketManager.getInstance().sendUserActionDetailed(UUID.randomUUID().toString(), peer.userId,
                ChatUserEntity.getChatFromUser(), peerUser, 6, channel, p));
        assertEquals(0, finished.getInt("rst"));
        CoreTestSupport.await("peer hears finish", () -> peer.find("onFinishCall") != null);

        final EndCallInfoEntity[] stats = new EndCallInfoEntity[1];
        new CallProtocol().getCallStatistics(channel, new CallProtocol.CallStatisticsCallback() {
            @Override
            public void onSuccess(EndCallInfoEntity endCallInfoEntity) {
                stats[0] = endCallInfoEntity;
            }

            @Override
            public void onError(FailEntity failEntity) {
                throw new AssertionError("statistics failed: " + failEntity);
            }
        });
        CoreTestSupport.await("call statistics", () -> stats[0] != null);
        // the caller pays the first minute of video (60 coins of the data file)
        assertEquals(60, stats[0].user_call_info.cost_coins);
    }
}
