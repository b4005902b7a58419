package com.module.user.topup.googlepay.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that forwards every broadcast it gets to its listener.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    public interface BroadcastListener {
        void receivedBroadcast();
    }

    private final BroadcastListener listener;

    public IabBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is never read, so every broadcast this receiver is registered for triggers
        // the same callback; a null listener silently drops it.
        if (listener != null) listener.receivedBroadcast();
    }
}//end of class IabBroadcastReceiver
