/*
 * Callbacks an engine raises for join results, remote users, first remote frames, token renewal,
 * connection loss and errors.
 */
package com.module.message.video_chat.bonus;

public interface ChatEngineListener {

    void onTokenRequested();

    void onLocalJoinSuccess(int uid);

    void onError(int error, String msg);

    void onJoinResult(int ret);

    void onConnectionLost();

    void onFirstRemoteFrame(int uid);

    void onUserJoined(int remoteId);

    void onUserLeft(int remoteId);
}
