package com.sollelix.android.common.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that passes messages to a callback it holds only weakly (see DelayedHandler).
 */
public final class WeakHandler extends Handler {
    private final WeakReference<Callback> callbackRef;
    private Callback callback;

    WeakHandler() {
        this.callbackRef = null;
    }

    WeakHandler(WeakReference<Callback> callbackRef) {
        this.callbackRef = callbackRef;
    }

    /** Keeps the callback strongly; for owners that hold nothing else of it. */
    public WeakHandler(Callback callback) {
        this(new WeakReference<Callback>(callback));
        this.callback = callback;
    }

    WeakHandler(Looper looper) {
        super(looper);
        this.callbackRef = null;
    }

    @Override
    public final void handleMessage(Message msg) {
        final WeakReference<Callback> callbackRef = this.callbackRef;
        if (callbackRef == null) {
            return;
        }
        final Callback callback = callbackRef.get();
        if (callback == null)
            return;
        callback.handleMessage(msg);
    }
}
