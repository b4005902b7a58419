package com.module.message.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.module.message.R;
import com.module.message.chat.adapter.ChatAdapter;
import com.sollelix.android.common.view.AudioRecordButton;
import com.sollelix.android.chat.socket.ChatMessageHandler;
import com.sollelix.android.chat.socket.PeerClient;
import com.sollelix.android.chat.socket.PrivateChatSocketManager;
import com.sollelix.android.database.ChatMessageStore;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.global.chat.PrivateChatManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.database.DaoSessionManager;
import com.sollelix.android.database.gen.DaoSession;
import com.sollelix.android.protocols.CoreTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PrivateChatScreenTest {
    private BackendServer server;
    private PeerClient peer;

    @Before
    public void setUp() throws Exception {
        // the default event bus keeps the main looper of the test that made it: a fresh one here
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // a drain of incoming messages cut off by an earlier test would block storing them here
        Field draining = ChatMessageHandler.class.getDeclaredField("syncing");
        draining.setAccessible(true);
        draining.setBoolean(null, false);
        server = CoreTestSupport.startBackend();
        CoreTestSupport.serverListAndGuestInit();
        // the store outlives a test: start from no chats
        DaoSession db = DaoSessionManager.getInstance().getDaoSession();
        db.getCMessageDao().deleteAll();
        db.getConversationDao().deleteAll();
        db.getCUserDao().deleteAll();
        peer = new PeerClient(server.baseUrl(), server.socketUrl(), "fb-peer-6001", "Noa");
        CoreTestSupport.login("fb-6001", "Lea");
        PrivateChatManager.instance.register();
        peer.sendFromApp("first");
    }

    @After
    public void tearDown() throws Exception {
        PrivateChatSocketManager.instance.release();
        PrivateChatManager.instance.unregister();
        server.stop();
        peer.close();
    }

    @Test
    public void pagesHistorySendsTextAndImageAndReceives() throws Exception {
        for (int i = 0; i < 27; i++) {
            peerSays("old " + i);
            Thread.sleep(3); // pages are cut by send time
        }
        // 27 messages through the socket and the store: slow on a busy machine
        for (int round = 0; ; round++) {
            try {
                CoreTestSupport.await("history stored", () -> {
                    CMessage last = ChatMessageStore.findLatestBetween(UserSession.getUserId(), peer.userId, UserSession.getUserId());
                    return last != null && "old 26".equals(last.getContent());
                });
                break;
            } catch (AssertionError e) {
                if (round == 2) {
                    throw e;
                }
            }
        }

        Intent open = new Intent(RuntimeEnvironment.getApplication(), YellooChatActivity.class)
                .putExtra("conversationIdentify", peer.userId);
        YellooChatActivity chat = Robolectric.buildActivity(YellooChatActivity.class, open).setup().get();
        RecyclerView list = chat.findViewById(R.id.msg_chat_list);
        CoreTestSupport.await("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 25);
        List<CMessage> shown = ((ChatAdapter) list.getAdapter()).getMessages();
        assertEquals("old 26", shown.get(24).getContent());

        // pulling down loads the older page (the rest of the history)
        SwipeRefreshLayout refresh = chat.findViewById(R.id.msg_chat_refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        CoreTestSupport.await("older page", () -> shown.size() == 28 || shown.size() == 27);
        assertEquals("old 0", shown.get(shown.size() - 27).getContent());

        // text: shown as sending, then sent once the server answers, and the peer gets it
        ((EditText) chat.findViewById(R.id.msg_chat_input)).setText("hello Noa");
        chat.findViewById(R.id.msg_chat_send).performClick();
        CMessage text = shown.get(shown.size() - 1);
        assertEquals("hello Noa", text.getContent());
        CoreTestSupport.await("text sent", () -> text.getState() == 2 && receivedQuietly("hello Noa", 1));

        // image from the gallery: uploaded, then sent as its address
        File picture = File.createTempFile("pick", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        chat.onActivityResult(23, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        CMessage image = shown.get(shown.size() - 1);
        assertEquals(2, image.getMsgType());
        CoreTestSupport.await("image uploaded and sent", () -> image.getState() != 1);
        assertEquals(2, image.getState());
        assertTrue(!picture.getPath().equals(image.getContent()));
        CoreTestSupport.await("peer gets the image", () -> receivedQuietly(image.getContent(), 2));

        // a voice clip from the record button: uploaded, then sent with its length
        File clip = File.createTempFile("voice", ".mp3");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{'I', 'D', '3', 4, 0});
        }
        Field record = AudioRecordButton.class.getDeclaredField("recordListener");
        record.setAccessible(true);
        ((AudioRecordButton.OnRecordFinishedListener) record.get(chat.findViewById(R.id.msg_chat_voice)))
                .onRecordFinished(clip.getPath(), 4);
        CMessage voice = shown.get(shown.size() - 1);
        assertEquals(3, voice.getMsgType());
        CoreTestSupport.await("voice uploaded and sent", () -> voice.getState() != 1);
        assertEquals(2, voice.getState());
        CoreTestSupport.await("peer gets the voice clip", () -> receivedQuietly(voice.getContent(), 3));
        assertEquals(4, voice.getDuration());

        // the peer's answer appears at the bottom
        peerSays("got them");
        CoreTestSupport.await("answer shown", () -> "got them".equals(shown.get(shown.size() - 1).getContent()));
        assertTrue(list.getAdapter().getItemCount() == shown.size());
    }

    private boolean receivedQuietly(String content, int type) {
        try {
            return received(content, type);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void peerSays(String text) throws Exception {
        peer.send("sendChatMessage", new JSONObject().put("to_id", UserSession.getUserId())
                .put("msg_id", UUID.randomUUID().toString())
                .put("data", new JSONObject().put("msg_type", 1).put("msg_content", text)));
    }

    @SuppressWarnings("unchecked")
    private boolean received(String content, int type) throws ReflectiveOperationException {
        Field frames = PeerClient.class.getDeclaredField("received");
        frames.setAccessible(true);
        for (JSONObject frame : (List<JSONObject>) frames.get(peer)) {
            JSONObject data = frame.optJSONObject("msg_data") == null ? null : frame.optJSONObject("msg_data").optJSONObject("data");
            if ("receiveChatMessage".equals(frame.optString("cmd")) && data != null
                    && content.equals(data.optString("msg_content")) && data.optInt("msg_type") == type) {
                return true;
            }
        }
        return false;
    }
}
