/*
 * Binds a video chat message into its row and handles taps on it. bindView picks the sent or
 * received half of the row by isSelf, hides the other half, and stores that half's cover, play
 * icon, progress bar and duration views in fields that playVideo later uses. The MessageDownloader
 * singleton's current item is the state shared across rows: playVideo registers this bubble there
 * when it starts a download, and bindView shows the spinner for the message whose uuid matches it.
 * bindView must run before playVideo, because the view fields are null until then.
 */
package com.module.message.chat.bubble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollelix.android.common.helper.TimeFormatter;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.statistics.StatisticsReporter;
import com.module.message.MessageResources;
import com.module.message.chat.activity.VideoPlayActivity;
import com.module.message.chat.adapter.ChatAdapter;
import com.module.message.chat.image.ImageLoader;
import com.module.message.chat.util.MediaPathResolver;
import com.module.message.chat.util.MessageDownloader;
import com.module.message.chat.view.BubbleImageView;

public final class VideoBubble extends MessageBubble {
    /**
     * Point at the views of whichever side matches the sender, and are replaced on every bindView
     * call.
     */
    private BubbleImageView coverImage;
    private ProgressBar progressBar;
    private ImageView playIcon;
    private TextView durationText;

    /**
     * Stores its arguments in fields inherited from MessageBubble, which bindView and both click
     * listeners read later.
     */
    public VideoBubble(int position, CMessage message, CUser sender, ChatAdapter adapter) {
        this.message = message;
        this.sender = sender;
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Returns the cover image rather than root, so callers get the view that carries the click and
     * long-click listeners.
     */
    public View bindView(ViewGroup root, Context context) {
        bindHeader(root);
        bindTimeLabel(root);

        // Only one side stays visible; GONE on the other side keeps it from taking any space in
        // the row.
        if (isSelf(message)) {
            root.findViewById(MessageResources.IdRes.receivedLayout).setVisibility(View.GONE);
            root.findViewById(MessageResources.IdRes.sentLayout).setVisibility(View.VISIBLE);

            coverImage = root.findViewById(MessageResources.IdRes.sentCover);
            playIcon = root.findViewById(MessageResources.IdRes.sentPlayIcon);
            progressBar = root.findViewById(MessageResources.IdRes.sentProgress);
            durationText = root.findViewById(MessageResources.IdRes.sentDuration);
        } else {
            root.findViewById(MessageResources.IdRes.receivedLayout).setVisibility(View.VISIBLE);
            root.findViewById(MessageResources.IdRes.sentLayout).setVisibility(View.GONE);

            coverImage = root.findViewById(MessageResources.IdRes.receivedCover);
            playIcon = root.findViewById(MessageResources.IdRes.receivedPlayIcon);
            progressBar = root.findViewById(MessageResources.IdRes.receivedProgress);
            durationText = root.findViewById(MessageResources.IdRes.receivedDuration);
        }

        // The spinner survives a rebind: if the downloader is tracking a message with this uuid,
        // the bar is shown. INVISIBLE rather than GONE keeps its space in the layout.
        MessageBubble playingItem = MessageDownloader.getInstance().getCurrentItem();
        if (playingItem != null && playingItem.message != null
                && playingItem.message.getUuid().equals(message.getUuid())) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }

        playIcon.setVisibility(View.VISIBLE);
        durationText.setText(TimeFormatter.formatMs(message.getDuration()));

        //加载封面
        final BubbleImageView imageView = coverImage;
        String imageUrl;
        // A cover that exists as a local file is loaded from disk; otherwise the value is passed
        // to ServerUrls.getDownloadUrl and fetched from the server.
        if (FileUtils.fileExists(message.getCover())) {
            imageUrl = message.getCover();
        } else {
            imageUrl = ServerUrls.getDownloadUrl(message.getCover());
        }

        // The placeholder is set at once, so the cover view never shows stale content while the
        // asynchronous Glide load below is running.
        AppHelper.getImageLoader().loadResource(MessageResources.DrawableRes.coverPlaceholder, imageView);
        ImageLoader.loadImage(context, imageUrl, imageView);

        root.setTag(message.getUuid());

        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported only when extend1 is 1; playVideo runs in either case.
                if (message != null && message.getExtend1() == 1) {
                    StatisticsReporter.reportClick(AppHelper.getContext(), "message", "prvt-vid");
                }

                playVideo();
            }
        });

        coverImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Records this row's position in the adapter; returning false leaves the long
                // click unconsumed, so other long-click handling still runs.
                if (adapter != null) {
                    adapter.setPosition(position);
                }
                return false;
            }
        });

        bindAvatar(root, context);
        bindStatus(root);

        return coverImage;
    }

    /**
     * A missing download is started only while the progress bar is hidden, so the bar doubles as a
     * guard against repeat taps. Registering this bubble as the downloader's current item is what
     * lets bindView restore the spinner. Once the file is local, the bar is hidden and the player
     * opens with the resolved path.
     */
    public void playVideo() {
        if (!MediaPathResolver.isMediaDownloaded(message)) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                MessageDownloader.getInstance().downloadMessage(message);

                progressBar.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.GONE);

                MessageDownloader.getInstance().setCurrentItem(VideoBubble.this);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            playIcon.setVisibility(View.VISIBLE);

            String videoPath = MediaPathResolver.getMediaPath(message);

            // The flag is true only for received messages whose extend1 is 1; sent messages always
            // pass false.
            VideoPlayActivity.start(coverImage.getContext(),
                        videoPath, isSelf(message) ? false : (message.getExtend1() == 1 ? true : false));
        }
    }
}
