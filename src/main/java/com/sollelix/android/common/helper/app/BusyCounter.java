/*
 * A lazily created singleton that counts pending work and reports idle while the count is zero. It
 * holds at most one idle listener, which setListener replaces.
 */
package com.sollelix.android.common.helper.app;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class BusyCounter {
    private AtomicInteger pendingCount = new AtomicInteger();
    private ArrayList<Object> pending = new ArrayList<>();
    private CounterListener listener = null;

    private BusyCounter() { }

    private static final class InstanceHolder {
        private static final BusyCounter instance = new BusyCounter();
    }

    public static BusyCounter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The counter starts at zero, so a fresh instance reports idle.
     */
    public final boolean isIdle() {
        return pendingCount.get() == 0;
    }

    public final void setListener(CounterListener listener) {
        this.listener = listener;
    }

    public interface CounterListener {
        void onIdle();
    }
}
