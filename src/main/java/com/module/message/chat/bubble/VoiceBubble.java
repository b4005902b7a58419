/*
 * Renders a voice message and controls its playback and download. createView stores the side's
 * view references in fields, and bindDuration then fills the duration label. bindDuration also
 * sets the loading bar from the downloader's current item, wires the click and long-click
 * listeners, and registers a player listener for this message's media path. A click either starts
 * a download, or toggles playback through AudioPlayerHelper. Player callbacks reach
 * applyPlayState, which resets the icon and releases the player when told to stop.
 */
package com.module.message.chat.bubble;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollelix.android.common.helper.TimeFormatter;
import com.sollelix.android.common.view.ThrottledClickListener;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.quamelio.media.player2.AudioPlayerHelper;
import com.module.message.MessageResources;
import com.module.message.chat.adapter.ChatAdapter;
import com.module.message.chat.util.MediaPathResolver;
import com.module.message.chat.util.MessageDownloader;

/**
 * Voice message bubble - plays audio on click with animated voice icon.
 */
public final class VoiceBubble extends MessageBubble {

    /**
     * These view references are set only by createView and are read later by the click and player
     * callbacks, so onBubbleClick and the play-state methods need createView to have run first.
     */
    private View anchorView;
    private View clickTarget;
    private ImageView voiceIcon;
    private TextView durationText;
    private ProgressBar loadingBar;

    public VoiceBubble(int position, CMessage message, CUser sender, ChatAdapter adapter) {
        this.message = message;
        this.sender = sender;
        this.adapter = adapter;
        this.position = position;
    }

    public final View createView(ViewGroup rootView, Context context) {
        bindHeader(rootView);
        bindTimeLabel(rootView);

        View result;
        if (isSelf(this.message)) {
            rootView.findViewById(MessageResources.IdRes.partnerLayout).setVisibility(View.GONE);
            rootView.findViewById(MessageResources.IdRes.selfLayout).setVisibility(View.VISIBLE);
            this.clickTarget = rootView.findViewById(MessageResources.IdRes.selfContent);
            this.anchorView = rootView.findViewById(MessageResources.IdRes.selfVoiceLayout);
            this.voiceIcon = (ImageView) rootView.findViewById(MessageResources.IdRes.selfVoiceIcon);
            this.durationText = (TextView) rootView.findViewById(MessageResources.IdRes.selfVoiceDuration);
            this.loadingBar = (ProgressBar) rootView.findViewById(MessageResources.IdRes.selfVoiceProgress);
            bindDuration(true);
            result = this.clickTarget;
        } else {
            rootView.findViewById(MessageResources.IdRes.partnerLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(MessageResources.IdRes.selfLayout).setVisibility(View.GONE);
            this.clickTarget = rootView.findViewById(MessageResources.IdRes.partnerContent);
            this.anchorView = rootView.findViewById(MessageResources.IdRes.partnerVoiceLayout);
            this.voiceIcon = (ImageView) rootView.findViewById(MessageResources.IdRes.partnerVoiceIcon);
            this.durationText = (TextView) rootView.findViewById(MessageResources.IdRes.partnerVoiceDuration);
            this.loadingBar = (ProgressBar) rootView.findViewById(MessageResources.IdRes.partnerVoiceProgress);
            bindDuration(false);
            result = this.clickTarget;
        }

        bindAvatar(rootView, context);
        bindStatus(rootView);
        return result;
    }

    private void bindDuration(boolean isSelf) {
        // The raw duration is divided by 30 to size the padding. For example, duration 60 gives
        // 2.0, duration 15 gives 0.5 and therefore no padding.
        float seconds = ((float) message.getDuration() * 1.0f) / 30.0f;
        String paddedDuration = "";
        if (seconds > 0.5f) {
            // The space count grows toward 50 as the duration grows: 2.0 gives (1.5 / 2.0) × 50 =
            // 37.5, truncated to 37 spaces.
            int spaces = (int) (((seconds - 0.5f) / seconds) * 50.0f);
            for (int i = 0; i < spaces; i++) {
                paddedDuration = paddedDuration + " ";
            }
        }
        String durationStr = TimeFormatter.formatDuration(message.getDuration());
        // The padding goes before the text on the self side and after it on the partner side.
        if (isSelf) {
            durationStr = paddedDuration + durationStr;
        } else {
            durationStr = durationStr + paddedDuration;
        }
        durationText.setText(durationStr);

        // The bar stays visible across rebinds while the downloader's current item has this
        // message's uuid.
        MessageBubble currentItem = MessageDownloader.getInstance().getCurrentItem();
        if (currentItem != null && currentItem.getMessage() != null &&
                currentItem.getMessage().getUuid().equals(message.getUuid())) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.INVISIBLE);
        }

        clickTarget.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                if (adapter != null) {
                    adapter.setPosition(VoiceBubble.this.position);
                }
                return false;
            }
        });

        clickTarget.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void onThrottledClick(View view) {
                onBubbleClick();
            }
        });

        // The listener is registered under this message's media path, and its callback forwards
        // the reported path and stop flag to applyPlayState.
        String currentPath = MediaPathResolver.getMediaPath(message);
        AudioPlayerHelper.setPlayListener(currentPath, (filePath, stopFlag) ->
                onDownloadResult(currentPath, filePath, stopFlag));

        // The icon reflects whether this path is playing at bind time, so a rebound row keeps its
        // animation.
        if (AudioPlayerHelper.isPlaying(currentPath)) {
            showPlayingAnimation();
        } else {
            showIdleIcon();
        }
    }

    private void onDownloadResult(String currentPath, String playingPath, boolean stopFlag) {
        applyPlayState(currentPath, playingPath, stopFlag);
    }

    public final void onBubbleClick() {
        // If the media is not downloaded, a download starts only when the loading bar is not
        // already visible; a visible bar is taken as a download in progress, so repeated taps do
        // not start another. Playback waits for a later tap.
        if (!MediaPathResolver.isMediaDownloaded(message)) {
            if (loadingBar.getVisibility() != View.VISIBLE) {
                MessageDownloader.getInstance().downloadMessage(message);
                loadingBar.setVisibility(View.VISIBLE);
                // Registering this bubble as the current item is what lets bindDuration show the
                // bar again when the row is rebound.
                MessageDownloader.getInstance().setCurrentItem(this);
            }
            return;
        }

        loadingBar.setVisibility(View.INVISIBLE);
        String currentPath = MediaPathResolver.getMediaPath(message);

        // A click on media that is already playing stops the player; otherwise the animation
        // starts and this path begins playing.
        if (AudioPlayerHelper.isPlaying(currentPath)) {
            AudioPlayerHelper.stop();
            showIdleIcon();
        } else {
            showPlayingAnimation();
            AudioPlayerHelper.play(anchorView.getContext(), currentPath,
                    (nowPlaying, stopFlag) -> onPlayResult(currentPath, nowPlaying, stopFlag));
        }
    }

    private void onPlayResult(String path, String nowPlaying, boolean stopFlag) {
        applyPlayState(path, nowPlaying, stopFlag);
    }

    /**
     * The icon returns to idle only when the reported path is this bubble's path, but stopFlag
     * releases the player whatever the path is; playingPath must be non-null.
     */
    private void applyPlayState(String currentPath, String playingPath, boolean stopFlag) {
        if (playingPath.equals(currentPath)) {
            if (isSelf(message)) {
                voiceIcon.setBackgroundResource(MessageResources.BubbleDrawables.selfVoiceIdle);
            } else {
                voiceIcon.setBackgroundResource(MessageResources.BubbleDrawables.partnerVoiceIdle);
            }
        }

        if (stopFlag) {
            AudioPlayerHelper.release();
        }
    }

    private void showIdleIcon() {
        if (isSelf(message)) {
            voiceIcon.setBackgroundResource(MessageResources.BubbleDrawables.selfVoiceIdle);
        } else {
            voiceIcon.setBackgroundResource(MessageResources.BubbleDrawables.partnerVoiceIdle);
        }
    }

    private void showPlayingAnimation() {
        if (isSelf(message)) {
            voiceIcon.setBackgroundResource(MessageResources.DrawableRes.selfVoicePlaying);
        } else {
            voiceIcon.setBackgroundResource(MessageResources.DrawableRes.partnerVoicePlaying);
        }
        ((AnimationDrawable) voiceIcon.getBackground()).start();
    }
}
