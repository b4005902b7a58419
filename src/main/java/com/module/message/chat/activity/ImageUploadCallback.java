/*
 * Upload callback that persistAndSend attaches to image messages (type 2). It ignores the message
 * the uploader reports and acts on the message captured at construction: on success it queues that
 * message for sending with the saved template flag, and on failure it marks it failed.
 */
package com.module.message.chat.activity;

import com.sollelix.android.database.entity.CMessage;
import com.module.message.chat.util.ChatUploader;

final class ImageUploadCallback implements ChatUploader.UploadCallback {
    final ChatPresenter presenter;
    final CMessage message;
    final boolean requestTemplate;

    ImageUploadCallback(ChatPresenter presenter, CMessage message, boolean requestTemplate) {
        this.presenter = presenter;
        this.message = message;
        this.requestTemplate = requestTemplate;
    }

    @Override
    public void onSuccess(CMessage updated) {
        presenter.sendToServer(message, requestTemplate);
    }

    @Override
    public void onFailure(CMessage updated) {
        presenter.markFailed(message);
    }
}
