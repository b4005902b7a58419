package com.module.message.chat.view;

import android.view.View;

import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;

import org.json.JSONObject;

import java.util.List;

/**
 * The chat screen as ChatPresenter drives it. Several names do not say what they do; each method
 * says it below.
 */
public interface ChatCallback {
    /** Whether the screen is still alive; when false the presenter drops its pending work. */
    boolean isRecording();

    void scrollToBottom();

    /** Shows a page of history above the messages already shown. */
    void replaceMessages(List<CMessage> messages);

    void onUserLoaded(CUser user);

    void onUserUpdated(CUser user);

    void finish();

    void clearInput();

    /** Shows a toast: the text when it is not null, else the string resource. */
    void onVoiceRecorded(String text, int stringRes);

    /** Tells that history has no more pages; may be called off the main thread. */
    void setLoading(boolean historyEnd);

    /** Coins are short: 7 for a gift, 1 for a video call, 2 for a voice call, 0 for a robot call. */
    void onItemRangeChanged(int kind, int userId);

    /** Shows the error a server response carries. */
    void onPushReceived(JSONObject response);

    /** The free limit is reached: 7 for text, 1 and 2 for calls, 0 for a robot call. */
    void onErrorCode(int kind);

    View getMessageListView();

    /** Updates the shown message with the same uuid. */
    void addMessage(CMessage message);

    /** Appends a new local message. */
    void removeMessage(CMessage message);

    /** Whether the server should answer with its template message. */
    boolean isBlocked();

    /** Appends messages that came in. */
    void addMessages(List<CMessage> messages);

    void toggleKeyboard();
}
