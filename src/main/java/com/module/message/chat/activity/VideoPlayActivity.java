package com.module.message.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.sollelix.android.global.user.UserSession;
import com.module.message.MessageResources;

/**
 * Plays a video message full screen, looping until closed. A private video plays only for a VIP;
 * anyone else sees a notice instead.
 */
public class VideoPlayActivity extends Activity {
    private VideoView videoView;

    public static void start(Context context, String videoPath, boolean isPrivate) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("isPrivate", isPrivate);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.setOnClickListener(v -> finish());
        setContentView(root);

        String path = getIntent().getStringExtra("videoPath");
        boolean isPrivate = getIntent().getBooleanExtra("isPrivate", false);
        if (isPrivate && (UserSession.getCurrentUser() == null || !UserSession.getCurrentUser().isVipValid())) {
            TextView notice = new TextView(this);
            notice.setTextColor(Color.WHITE);
            notice.setText(MessageResources.ErrorCode.vip_required);
            root.addView(notice, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return;
        }
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (path != null) {
            videoView.setVideoURI(Uri.parse(path));
            videoView.setOnPreparedListener(player -> player.setLooping(true));
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
