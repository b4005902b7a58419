package com.sollelix.android.protocols;

import com.sollelix.android.common.eventbus.EventWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records the EventBus events the app posts, for tests to wait on.
 */
public final class EventRecorder {
    public final List<EventWrapper<?>> events = new CopyOnWriteArrayList<>();

    public EventRecorder() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(EventWrapper<?> event) {
        events.add(event);
    }

    public boolean has(int code) {
        return find(code) != null;
    }

    public EventWrapper<?> find(int code) {
        for (EventWrapper<?> e : events) {
            if (e.getEventCode() == code) {
                return e;
            }
        }
        return null;
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
    }
}
