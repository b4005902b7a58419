package com.module.message.chat.activity;

/** Told whether the server accepted a call invitation. */
public interface CallRequestListener {
    void onSuccess();

    void onFailure();
}
