package com.module.message.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.module.message.R;
import com.module.message.chat.adapter.ChatAdapter;
import com.module.message.chat.util.MediaPathResolver;
import com.module.message.media_msg.MediaPaths;
import com.quamelio.media.ffmpegcmd.FFmpegBoxTest;
import com.sollelix.android.arouter.provider.IChatService;
import com.sollelix.android.chat.socket.PeerClient;
import com.sollelix.android.common.view.AudioRecordButton;
import com.sollelix.android.database.ChatMessageStore;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.FileUploadProtocol;
import com.sollelix.android.protocols.SignedInChat;
import com.sollelix.android.protocols.base.FailEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PrivateChatScreenTest {
    private SignedInChat signedIn;
    private PeerClient peer;

    @Before
    public void setUp() throws Exception {
        signedIn = SignedInChat.start("fb-6001", "Lea", "fb-peer-6001", "Noa");
        peer = signedIn.peer;
        peer.sendFromApp("hi");
    }

    @After
    public void tearDown() throws Exception {
        signedIn.stop();
    }

    @Test
    public void pagesHistorySendsTextImageAndVoiceAndShowsAFailedSend() throws Exception {
        for (int i = 0; i < 26; i++) {
            peerSends(1, "old " + i);
            Thread.sleep(3); // pages are cut by send time
        }
        CoreTestSupport.await("history stored", () -> {
            CMessage last = ChatMessageStore.findLatestBetween(UserSession.getUserId(), peer.userId, UserSession.getUserId());
            return last != null && "old 25".equals(last.getContent());
        });
        YellooChatActivity chat = open();
        List<CMessage> shown = ((ChatAdapter) list(chat).getAdapter()).getMessages();
        CoreTestSupport.await("first page", () -> shown.size() == 25);
        assertEquals("old 25", shown.get(24).getContent());

        // pulling down loads the older page: the rest of the history
        SwipeRefreshLayout refresh = chat.findViewById(R.id.msg_chat_refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        CoreTestSupport.await("older page", () -> shown.size() == 26);
        assertEquals("old 0", shown.get(0).getContent());

        // text: shown as sending, then sent once the server answers, and the peer gets it
        ((EditText) chat.findViewById(R.id.msg_chat_input)).setText("hello Noa");
        chat.findViewById(R.id.msg_chat_send).performClick();
        CMessage text = last(shown);
        assertEquals("hello Noa", text.getContent());
        assertEquals(1, text.getState());
        CoreTestSupport.await("text sent", () -> text.getState() == 2 && peerGot("hello Noa", 1));

        // image from the gallery: uploaded, then sent as its server address
        File picture = file(".jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        chat.onActivityResult(23, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        CMessage image = last(shown);
        assertEquals(2, image.getMsgType());
        CoreTestSupport.await("image sent", () -> image.getState() == 2 && peerGot(image.getContent(), 2));
        assertTrue(!picture.getPath().equals(image.getContent()));

        // a voice clip from the record button: uploaded, then sent with its length
        Field record = AudioRecordButton.class.getDeclaredField("recordListener");
        record.setAccessible(true);
        ((AudioRecordButton.OnRecordFinishedListener) record.get(chat.findViewById(R.id.msg_chat_voice)))
                .onRecordFinished(file(".mp3", new byte[]{'I', 'D', '3', 4, 0}).getPath(), 4);
        CMessage voice = last(shown);
        assertEquals(3, voice.getMsgType());
        CoreTestSupport.await("voice sent", () -> voice.getState() == 2 && peerGot(voice.getContent(), 3));
        assertEquals(4, voice.getDuration());

        // the peer's answer appears at the bottom
        peerSends(1, "got them");
        CoreTestSupport.await("answer shown", () -> "got them".equals(last(shown).getContent()));

        // a long press on it opens its menu: copy puts it on the clipboard, delete takes it from the chat and the store
        ArrayList<View> answer = new ArrayList<>();
        row(chat, shown.size() - 1).findViewsWithText(answer, "got them", View.FIND_VIEWS_WITH_TEXT);
        answer.get(0).performLongClick();
        chat.onContextItemSelected(new RoboMenuItem(R.id.msg_action_copy));
        assertEquals("got them", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        chat.onContextItemSelected(new RoboMenuItem(R.id.msg_action_delete));
        assertEquals(voice, last(shown));
        CoreTestSupport.await("answer deleted", () -> !"got them".equals(
                ChatMessageStore.findLatestBetween(UserSession.getUserId(), peer.userId, UserSession.getUserId()).getContent()));

        // with the server gone the upload fails: the image is marked failed and its row says so
        signedIn.server.stop();
        chat.onActivityResult(23, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        CMessage lost = last(shown);
        CoreTestSupport.await("send failed", () -> lost.getState() == 3);
        assertEquals(View.VISIBLE, row(chat, shown.size() - 1).findViewById(R.id.msg_send_failed).getVisibility());
    }

    /** A video from the gallery: checked, its cover taken, sent to ffmpeg, uploaded with the cover, then sent. */
    @Test
    @Config(shadows = FFmpegBoxTest.ShadowFFmpegBox.class, instrumentedPackages = "com.quamelio.media.ffmpegcmd")
    public void sendsAPickedVideoWithItsCover() throws Exception {
        File clip = file(".mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        DataSource source = DataSource.toDataSource(clip.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        YellooChatActivity chat = open();
        List<CMessage> shown = ((ChatAdapter) list(chat).getAdapter()).getMessages();

        chat.onActivityResult(23, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        CMessage video = last(shown);
        assertEquals(4, video.getMsgType());
        assertEquals(5000, video.getDuration());
        CoreTestSupport.await("video sent", () -> video.getState() == 2 && peerGot(video.getContent(), 4));
        assertTrue(!clip.getPath().equals(video.getContent()));
        assertTrue(!video.getCover().startsWith(MediaPaths.picsDir));
    }

    @Test
    public void receivesImageVoiceAndVideoAndTheVideoPlays() throws Exception {
        YellooChatActivity chat = open();
        List<CMessage> shown = ((ChatAdapter) list(chat).getAdapter()).getMessages();
        peerSends(2, upload(file(".jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}), "jpg"));
        CoreTestSupport.await("image shown", () -> !shown.isEmpty() && last(shown).getMsgType() == 2);
        peerSends(3, upload(file(".mp3", new byte[]{'I', 'D', '3', 4, 0}), "mp3"));
        CoreTestSupport.await("voice shown", () -> last(shown).getMsgType() == 3);
        peerSends(4, upload(file(".mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}), "mp4"));
        CoreTestSupport.await("video shown", () -> last(shown).getMsgType() == 4);

        // the first tap downloads the clip, the next one plays it
        CMessage video = last(shown);
        row(chat, shown.size() - 1).findViewById(R.id.msg_received_cover).performClick();
        CoreTestSupport.await("clip downloaded", () -> MediaPathResolver.isMediaDownloaded(video));
        row(chat, shown.size() - 1).findViewById(R.id.msg_received_cover).performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(MediaPathResolver.getMediaPath(video), play.getStringExtra("videoPath"));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        FrameLayout root = (FrameLayout) player.findViewById(android.R.id.content);
        assertTrue(((FrameLayout) root.getChildAt(0)).getChildAt(0) instanceof VideoView);
    }

    /** Opens the chat with the peer as other modules do, through IChatService (e.g. the profile screen). */
    private YellooChatActivity open() throws InterruptedException {
        ((IChatService) ARouter.getInstance().build("/msg/provider").navigation()).updateUnreadCount(peer.userId);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        YellooChatActivity chat = Robolectric.buildActivity(YellooChatActivity.class, started).setup().get();
        CoreTestSupport.await("chat user", () -> list(chat).getAdapter() != null);
        return chat;
    }

    /** A file on the server, as the uploads put it there; returns its address. */
    private static String upload(File file, String type) throws InterruptedException {
        String[] url = new String[1];
        new FileUploadProtocol().uploadFile(file.getPath(), type, "chat", new FileUploadProtocol.FileUploadCallback() {
            @Override
            public void onSuccess(String fileUrl) {
                url[0] = fileUrl;
            }

            @Override
            public void onError(FailEntity fail) {
                throw new AssertionError(fail.message);
            }
        });
        CoreTestSupport.await("uploaded", () -> url[0] != null);
        return url[0];
    }

    private static RecyclerView list(YellooChatActivity chat) {
        return chat.findViewById(R.id.msg_chat_list);
    }

    private static View row(YellooChatActivity chat, int position) {
        RecyclerView list = list(chat);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static CMessage last(List<CMessage> shown) {
        return shown.get(shown.size() - 1);
    }

    private static File file(String suffix, byte[] content) throws Exception {
        File file = File.createTempFile("chat", suffix);
        Files.write(file.toPath(), content);
        return file;
    }

    private void peerSends(int type, String content) throws Exception {
        peer.send("sendChatMessage", new JSONObject().put("to_id", UserSession.getUserId())
                .put("msg_id", UUID.randomUUID().toString())
                .put("data", new JSONObject().put("msg_type", type).put("msg_content", content)));
    }

    @SuppressWarnings("unchecked")
    private boolean peerGot(String content, int type) {
        try {
            Field frames = PeerClient.class.getDeclaredField("received");
            frames.setAccessible(true);
            for (JSONObject frame : (List<JSONObject>) frames.get(peer)) {
                JSONObject msg = frame.optJSONObject("msg_data");
                JSONObject data = msg == null ? null : msg.optJSONObject("data");
                if ("receiveChatMessage".equals(frame.optString("cmd")) && data != null
                        && content.equals(data.optString("msg_content")) && data.optInt("msg_type") == type) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
