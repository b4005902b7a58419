/*
 * Base for pipeline consumers. Subclasses handle items and values in onItem and onValue, and
 * attach() records each upstream Hub once, setting dirty when a new hub is added.
 */
package com.quamelio.media.framework.pipeline;

import com.quamelio.media.framework.data.Recyclable;

import java.util.LinkedList;
import java.util.List;

public abstract class Sink<T extends Recyclable> {

    protected boolean dirty = false;

    protected List<Hub<T>> hubs = new LinkedList<>();

    private synchronized void markDirty() {
        this.dirty = true;
    }

    /**
     * Called from Hub.addSink. Being synchronized keeps the hubs list and the dirty flag changing
     * together.
     */
    public final synchronized void attach(Hub<T> hub) {
        if (hubs.contains(hub)) {
            return;
        }
        hubs.add(hub);
        markDirty();
    }

    /*
     * item dispatched from upstream of sink
     */
    public abstract void onItem(T item);

    /*
     * value dispatched from upstream of sink
     */
    public abstract void onValue(Object value);
}
