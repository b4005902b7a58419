/*
 * Handles the result of uploading a processed chat video. On success the message content becomes
 * the video URL, then the cover is uploaded through CoverUploadCallback if one is set; otherwise
 * success is reported at once. On failure it shows the upload-failed text with the suffix " 1" and
 * reports onFailure.
 */
package com.module.message.chat.util;

import android.text.TextUtils;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.protocols.FileUploadProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.module.message.MessageResources;

final class VideoUploadCallback implements FileUploadProtocol.FileUploadCallback {
    final CMessage message;
    final ChatUploader.UploadCallback callback;
    final ChatUploader chatUploader;

    VideoUploadCallback(ChatUploader chatUploader, CMessage message, ChatUploader.UploadCallback callback) {
        this.chatUploader = chatUploader;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final String videoUrl) {
        Logger.debug(chatUploader.logTag, "uploadChatVideo onSuccess url:" + videoUrl);
        // Set before the cover upload, so the message already holds the video URL if that upload
        // fails.
        message.setContent(videoUrl);// 视频地址
        // A message with no cover finishes here with only the video uploaded.
        if (message != null && !TextUtils.isEmpty(message.getCover())) {
            // upload cover
            chatUploader.uploader.uploadChatImage(message.getCover(), new CoverUploadCallback(chatUploader, message, callback));
        } else if (callback != null) {
            callback.onSuccess(message);
        }
    }

    @Override
    public void onError(FailEntity fail) {
        Logger.debug(chatUploader.logTag, "uploadChatVideo onFail");
        ToastUtils.makeShortToast(AppHelper.getContext(), AppHelper.getContext().getString(MessageResources.ErrorCode.uploadVideoFailed) + " 1");
        if (callback != null) {
            callback.onFailure(message);
        }
    }
}
