/*
 * Receives the result of the video processing started by ChatUploader.uploadVideo and starts the
 * video upload. On success the processed output replaces the message content first. If processing
 * fails, the content as it stands is uploaded instead, so a processing failure does not stop the
 * send. Either way VideoUploadCallback handles the upload result.
 */
package com.module.message.chat.util;

import android.text.TextUtils;

import com.sollelix.android.database.entity.CMessage;
import com.module.message.media_msg.VideoProcessHelper;

final class MediaProcessHandler implements VideoProcessHelper.ProcessCallback {
    final CMessage message;
    final ChatUploader.UploadCallback callback;
    final ChatUploader chatUploader;

    MediaProcessHandler(ChatUploader chatUploader, CMessage message, ChatUploader.UploadCallback callback) {
        this.chatUploader = chatUploader;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void onSuccess(VideoProcessHelper.VideoOutput videoOut) {
        // From here the upload reads the processed file path rather than the original one.
        message.setContent(videoOut.outputPath);
        if (message != null && !TextUtils.isEmpty(message.getContent())) {
            //upload video
            chatUploader.uploader.uploadFile(message.getContent(), "mp4", "chat", new VideoUploadCallback(chatUploader, message, callback));
        }
    }

    @Override
    public void onFailure() {
        // With empty content nothing is uploaded and the callback is not invoked.
        if (message != null && !TextUtils.isEmpty(message.getContent())) {
            //upload video
            chatUploader.uploader.uploadFile(message.getContent(), "mp4", "chat", new VideoUploadCallback(chatUploader, message, callback));
        }
    }
}
