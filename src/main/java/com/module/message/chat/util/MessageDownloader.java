/*
 * Downloads the media of voice and video messages into the path MediaPathResolver gives and posts
 * an EventBus event when each download ends. It also keeps one current message bubble, shared
 * through the single instance, and posts an event when a bubble for the same message replaces it.
 */
package com.module.message.chat.util;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.manager.DownloadManager2;
import com.sollelix.android.common.manager.downloader.DownloadCallback;
import com.sollelix.android.common.manager.downloader.DownloadTask;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.protocols.base.ServerUrls;
import com.module.message.chat.bubble.MessageBubble;

import org.greenrobot.eventbus.EventBus;

public class MessageDownloader {
    private final String logTag = MessageDownloader.class.getSimpleName();
    /**
     * The bubble most recently set; null until the first set or after clearCurrentItem.
     */
    private MessageBubble currentItem;

    private MessageDownloader() {
    }

    /**
     * Reads the old bubble's uuid before replacing it, then posts event 8219 only if the new
     * bubble holds a message with the same uuid.
     */
    public final void setCurrentItem(MessageBubble item) {
        String uuid = (currentItem != null) ? currentItem.getMessage().getUuid() : null;
        currentItem = item;

        if (uuid != null && uuid.equals(currentItem.getMessage().getUuid())) {
            EventBus.getDefault().post(new EventWrapper<>(8219, uuid));
        }
    }

    public final MessageBubble getCurrentItem() {
        return currentItem;
    }

    public final void clearCurrentItem() {
        currentItem = null;
    }

    public static MessageDownloader getInstance() {
        return MessageDownloaderHolder.INSTANCE;
    }

    private static final class MessageDownloaderHolder {
        private static final MessageDownloader INSTANCE = new MessageDownloader();
    }

    public final void downloadMessage(final CMessage message) {
        // 仅处理视频(4)和语音(3)消息
        if (!(message != null && (message.getMsgType() == 4 || message.getMsgType() == 3))) {
            return;
        }

        // Skips messages whose file is already on disk, so repeated calls do not download again.
        if (MediaPathResolver.isMediaDownloaded(message)) {
            return;
        }
        if (StringUtils.isEmpty(message.getContent())) {
            return;
        }

        String path = MediaPathResolver.getMediaPath(message);
        // ServerUrls builds the download address from the message content; a null result or null
        // path ends the call without downloading.
        final String downloadUrl = ServerUrls.getDownloadUrl(message.getContent());
        if (path == null || downloadUrl == null) {
            return;
        }
        // Success and error both post event 8217 with the message uuid, so listeners are told of
        // either outcome and must check the file themselves.
        DownloadManager2.getInstance().download(downloadUrl, path, new DownloadCallback() {
            @Override
            public void onSuccess(DownloadTask task) {
                Logger.debug(logTag, "onSuccess downloadUrl:" + downloadUrl);
                EventBus.getDefault().post(new EventWrapper<>(8217, message.getUuid()));
            }

            @Override
            public void onError(DownloadTask task, Throwable e) {
                Logger.debug(logTag, "onError:" + e.getLocalizedMessage());
                EventBus.getDefault().post(new EventWrapper<>(8217, message.getUuid()));
            }
        });
    }
}
