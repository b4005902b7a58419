/*
 * Last step of the video upload chain: receives the result of uploading the cover image after the
 * video itself has been uploaded. On success it stores the cover URL on the message and reports
 * onSuccess. On failure it shows the upload-failed text with the suffix " 2", which tells it apart
 * from the " 1" of a failed video upload, and reports onFailure.
 */
package com.module.message.chat.util;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.protocols.FileUploadProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.module.message.MessageResources;

final class CoverUploadCallback implements FileUploadProtocol.FileUploadCallback {
    final CMessage message;
    final ChatUploader.UploadCallback callback;
    final ChatUploader chatUploader;

    CoverUploadCallback(ChatUploader chatUploader, CMessage message, ChatUploader.UploadCallback callback) {
        this.chatUploader = chatUploader;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String coverUrl) {
        // Replaces the local cover path with the remote URL; content already holds the video URL
        // at this point.
        message.setCover(coverUrl);// 封面地址
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    @Override
    public void onError(FailEntity fail) {
        Logger.debug(chatUploader.logTag, "uploadChatVideoCover onFail");
        ToastUtils.makeShortToast(AppHelper.getContext(), AppHelper.getContext().getString(MessageResources.ErrorCode.uploadVideoFailed) + " 2");
        if (callback != null) {
            callback.onFailure(message);
        }
    }
}
