/*
 * Bridges an upload result back to the presenter, which uses it for uploadVideo (type 4). On
 * success it queues the message the uploader reports for sending, with the saved template flag; on
 * failure it marks that message failed.
 */
package com.module.message.chat.activity;

import com.sollelix.android.database.entity.CMessage;
import com.module.message.chat.util.ChatUploader;

final class AudioUploadCallback implements ChatUploader.UploadCallback {
    final ChatPresenter presenter;
    final boolean requestTemplate;

    AudioUploadCallback(ChatPresenter presenter, boolean requestTemplate) {
        this.presenter = presenter;
        this.requestTemplate = requestTemplate;
    }

    @Override
    public void onSuccess(CMessage updated) {
        presenter.sendToServer(updated, requestTemplate);
    }

    @Override
    public void onFailure(CMessage updated) {
        presenter.markFailed(updated);
    }
}
