/*
 * Declares what a chat screen must support: loading and error display, replacing, appending or
 * clearing messages, scrolling, toasts, an empty state, closing, message-state reporting with a
 * CallRequestListener, and a per-position recall check.
 */
package com.module.message.chat.activity;

import com.sollelix.android.database.entity.CMessage;

import java.util.List;

public interface ChatView {
  void showLoading();

  void hideLoading();

  void showError(String message, int messageId);

  void showMessages(List<CMessage> messages);

  void appendMessages(List<CMessage> messages);

  void appendMessage(String uuid, String msg, long guestId, int state);

  void onMessageState(int messageState, CallRequestListener listener);

  void scrollToPosition(int position);

  void showToast(String message);

  boolean canRecall(int position);

  void showEmpty();

  void clearMessages();

  void finish();
}
