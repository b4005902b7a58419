package com.module.message.auto_call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.module.message.R;
import com.module.message.auto_call.activity.AutoVideoChatActivity;
import com.quamelio.media.player.MediaPlayerController;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.SignedInChat;
import com.sollelix.android.protocols.entity.ChatUserEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The automatic video call: it rings, plays its clip as the call once answered, and offers a top-up when the clip ends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoVideoCallTest {
    // the app as signed in: its chat socket logged in (another user on the backend to reach)
    @Rule
    public final SignedInChat chat = new SignedInChat("fb-7301", "Ola", "fb-peer-7301", "Kim").chatting();

    @Test
    public void itRingsPlaysTheClipAndOffersATopUpWhenItEnds() throws Exception {
        File clip = File.createTempFile("auto-call", ".mp4");
        clip.deleteOnExit();
        ChatUserEntity caller = new ChatUserEntity();
        caller.user_id = 424242;
        caller.loginname = "Rae";
        caller.sex = 2;
        caller.age = 23;

        // the extras of the route /activity_message/fake_video_chat for an incoming call
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoVideoChatActivity.class)
                .putExtra("connectType", 2).putExtra("videoPath", clip.getPath()).putExtra("chatUser", SignedInChat.extra(caller));
        AutoVideoChatActivity activity = chat.open(AutoVideoChatActivity.class, intent);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msg_avc_incoming).getVisibility());
        assertEquals("Rae", ((TextView) activity.findViewById(R.id.msg_avc_caller_name)).getText().toString());

        // answered, the call shows the caller and plays the clip after a second
        activity.findViewById(R.id.msg_avc_accept).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, activity.findViewById(R.id.msg_avc_incoming).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msg_avchat_peer).getVisibility());
        // the ringing screen, its accept row with it, gives way: the call's own buttons are what is drawn
        assertFalse(activity.findViewById(R.id.msg_avc_accept).isShown());
        View report = activity.findViewById(R.id.msg_avchat_report);
        assertEquals(((ColorDrawable) report.getBackground()).getColor(), SignedInChat.drawnColourAt(report));
        assertEquals("chating", UserSession.mode);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.msg_avchat_main_video)).getChildCount());

        // the stand-in player decodes nothing, so the clip's end is reported as the player reports it
        endOfClip(MediaPlayerController.getInstance("video_chat"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        assertTrue(offer.isShowing());
        assertNotNull(findText(offer.getWindow().getDecorView(), activity.getString(R.string.msg_video_chat_time_up)));
    }

    @Test
    public void answeringWithoutItsClipOffersATopUpInstead() {
        ChatUserEntity caller = new ChatUserEntity();
        caller.user_id = 434343;
        caller.loginname = "Lia";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoVideoChatActivity.class)
                .putExtra("connectType", 2).putExtra("videoPath", new File("target/no-such-clip.mp4").getPath())
                .putExtra("chatUser", SignedInChat.extra(caller));
        AutoVideoChatActivity activity = chat.open(AutoVideoChatActivity.class, intent);
        activity.findViewById(R.id.msg_avc_accept).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, activity.findViewById(R.id.msg_avchat_peer).getVisibility());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertNotNull(findText(offer.getWindow().getDecorView(), activity.getString(R.string.msg_recharge_to_video_chat)));
    }

    @Test
    public void leavingRightAfterAnsweringDoesNotStartTheCall() throws Exception {
        File clip = File.createTempFile("auto-call", ".mp4");
        clip.deleteOnExit();
        ChatUserEntity caller = new ChatUserEntity();
        caller.user_id = 444444;
        caller.loginname = "Ari";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoVideoChatActivity.class)
                .putExtra("connectType", 2).putExtra("videoPath", clip.getPath()).putExtra("chatUser", SignedInChat.extra(caller));
        AutoVideoChatActivity activity = chat.open(AutoVideoChatActivity.class, intent);
        activity.findViewById(R.id.msg_avc_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the screen closes before the call has connected: the session is free again and stays so
        activity.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("leisure", UserSession.mode);
        assertEquals(View.GONE, activity.findViewById(R.id.msg_avchat_peer).getVisibility());
    }

    private static void endOfClip(MediaPlayerController controller) throws Exception {
        Field playerField = MediaPlayerController.class.getDeclaredField("player");
        playerField.setAccessible(true);
        Object player = playerField.get(controller);
        Field listener = player.getClass().getDeclaredField("onCompletion");
        listener.setAccessible(true);
        ((IMediaPlayer.OnCompletionListener) listener.get(player)).onCompletion((IMediaPlayer) player);
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
