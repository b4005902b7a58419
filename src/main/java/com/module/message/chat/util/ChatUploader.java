/*
 * Uploads the media of an outgoing chat message and replaces local file paths on that same message
 * with the returned remote URLs before handing it to an UploadCallback. Images and voice take one
 * upload each. Video first goes through VideoProcessHelper for a thumbnail; MediaProcessHandler
 * then uploads the video, and VideoUploadCallback and CoverUploadCallback upload the cover, each
 * step passing the message and callback on. Upload errors show a short toast and report onFailure
 * with the message.
 */
package com.module.message.chat.util;

import android.text.TextUtils;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.protocols.ChatImageProtocol;
import com.sollelix.android.protocols.FileUploadProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.module.message.MessageResources;
import com.module.message.media_msg.VideoProcessHelper;

public class ChatUploader {
    /**
     * Package-visible so the video callback classes log under this tag.
     */
    final String logTag = ChatUploader.class.getSimpleName();
    /**
     * Shared with the video callback classes, which reach it through the ChatUploader they hold.
     */
    ChatImageProtocol uploader = new ChatImageProtocol();
    private VideoProcessHelper mediaProcessor;

    private static final class ChatUploaderHolder {
        private static final ChatUploader INSTANCE = new ChatUploader();
    }

    /**
     * The message content must hold the local image path. On success it is overwritten with the
     * remote URL, so the caller sees the change on the object it passed in.
     */
    public final void uploadImage(final CMessage message, final UploadCallback callback) {
        if (message == null || TextUtils.isEmpty(message.getContent())) {
            callback.onFailure(message);
            return;
        }
        uploader.uploadChatImage(message.getContent(), new FileUploadProtocol.FileUploadCallback() {
            @Override
            public void onSuccess(String fileUrl) {
                Logger.debug(logTag, "uploadChatImage onSuccess url:" + fileUrl);
                message.setContent(fileUrl);// 替换成网络地址
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(FailEntity fail) {
                Logger.debug(logTag, "uploadChatImage onFail");
                ToastUtils.makeShortToast(AppHelper.getContext(), MessageResources.ErrorCode.uploadImageFailed);
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }

    public final void uploadVoice(final CMessage message, final UploadCallback callback) {
        if (message == null || TextUtils.isEmpty(message.getContent())) {
            callback.onFailure(message);
            return;
        }

        // Voice is sent as a generic file with type "mp3" and category "chat".
        uploader.uploadFile(message.getContent(), "mp3", "chat", new FileUploadProtocol.FileUploadCallback() {
            @Override
            public void onSuccess(String uploadHttpUrl) {
                Logger.debug(logTag, "uploadChatVoice onSuccess url:" + uploadHttpUrl);
                message.setContent(uploadHttpUrl);// 替换成网络地址
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(FailEntity fail) {
                Logger.error(logTag, "uploadChatVoice onFail: " + fail.message + "--" + fail.code);
                ToastUtils.makeShortToast(AppHelper.getContext(), MessageResources.ErrorCode.uploadVoiceFailed);
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }

    /**
     * Unlike the image and voice paths, empty content is not rejected here; MediaProcessHandler
     * checks it after processing.
     */
    public final void uploadVideo(final CMessage message, final UploadCallback callback) {
        if (message == null) {
            callback.onFailure(message);
            return;
        }
        // Built on the first video upload and kept for later ones.
        if (mediaProcessor == null) {
            mediaProcessor = new VideoProcessHelper();
        }

        // Empty holder that generateThumbnail fills in and hands to MediaProcessHandler.onSuccess.
        VideoProcessHelper.VideoOutput videoOut = new VideoProcessHelper.VideoOutput();
        mediaProcessor.generateThumbnail(message, videoOut, new MediaProcessHandler(this, message, callback));
    }

    /**
     * Private so that the holder's INSTANCE is the only instance.
     */
    private ChatUploader() {
    }

    public static ChatUploader getInstance() {
        return ChatUploaderHolder.INSTANCE;
    }

    public interface UploadCallback {
        void onSuccess(CMessage message);

        void onFailure(CMessage message);
    }
}
