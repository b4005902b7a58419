/*
 * Fans out values and items to its registered sinks and keeps the last published value. addSink
 * registers a sink once and attaches this hub to it. publish and dispatch call every sink
 * synchronously on the caller's thread while holding the hub lock and the list lock, so a slow
 * sink blocks the others.
 */
package com.quamelio.media.framework.pipeline;

import com.quamelio.media.framework.data.Recyclable;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class Hub<T extends Recyclable> {

    private final List<Sink<T>> sinks = new LinkedList<>();
    private Map<Sink, Boolean> sinkStates = new LinkedHashMap<>();
    private Object latest;

    public synchronized void addSink(Sink<T> sink) {
        synchronized (sinks) {
            // A sink already present (by equals) is ignored, so each sink receives each call at
            // most once.
            if (sinks.contains(sink)) {
                return;
            }
            sinks.add(sink);
        }
        sinkStates.put(sink, false);
        sink.attach(this);
    }

    public synchronized void publish(Object value) {
        this.latest = value;
        // all sinks receive the value immediately
        synchronized (sinks) {
            for (Sink<T> sink : sinks) {
                sink.onValue(value);
                // Each sink's state starts false in addSink and becomes true once a published
                // value has reached it.
                sinkStates.put(sink, true);
            }
        }
    }

    public synchronized void dispatch(T item) {
        // all sinks receive the item immediately
        synchronized (sinks) {
            for (Sink<T> sink : sinks) {
                sink.onItem(item);
            }
        }
    }

    public int count() {
        synchronized (sinks) {
            return sinks.size();
        }
    }
}
