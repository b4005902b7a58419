/*
 * Relays the outcome of canRecall's robot call request to the presenter's view. Every callback
 * returns quietly when the view is null and otherwise scrolls to the bottom. onError also shows
 * the error text, onCoinsShort reports item range 0, 0, and onVipRequired reports error code 0.
 * onStarted and onToast only scroll, so the toast text and booking states are not used.
 */
package com.module.message.chat.activity;

import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.global.call.CallListener;

final class GiftSendCallback implements CallListener {
    final ChatPresenter presenter;

    GiftSendCallback(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStarted() {
        if (presenter.view != null) {
            presenter.view.scrollToBottom();
        }
    }
    @Override
    public void onError(int rst, String errMsg) {
        if (presenter.view != null) {
            presenter.view.scrollToBottom();
            presenter.view.onVoiceRecorded(errMsg, 0);
        }
    }
    @Override
    public void onToast(String msg) {
        if (presenter.view != null) {
            presenter.view.scrollToBottom();
        }
    }
    @Override
    public void onCoinsShort(int bookingState) {
        if (presenter.view != null) {
            presenter.view.scrollToBottom();
            presenter.view.onItemRangeChanged(0, 0);
        }
    }
    @Override
    public void onVipRequired(CMessage chatMessage, int bookingState) {
        if (presenter.view != null) {
            presenter.view.scrollToBottom();
            presenter.view.onErrorCode(0);
        }
    }
}
