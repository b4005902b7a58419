package com.sollelix.android.common.delegate;

import android.view.KeyEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Activity 组件
 * 按键事件分发
 */
public final class KeyEventDispatcher {

    /**
     * Implementations return true to stop dispatch to the listeners after them.
     */
    public interface KeyListener {
        /**
         * Handles a key event.
         *
         * @param keyCode Key's code value.
         * @param event Event content including characters.
         * @return true if the key event was handled.
         */
        public boolean onKeyEvent(final int keyCode, final KeyEvent event);
    }

    /**
     * Save all registered key event listeners.
     * When a key event is dispatched, the listeners are traversed in order.
     */
    private ArrayList<WeakReference<KeyListener>> listeners;

    /**
     * Creates a dispatcher without listeners.
     */
    public KeyEventDispatcher() {
        // Entries are weak references, so a listener that nobody else holds can be collected and
        // is then dropped on the next remove or dispatch.
        listeners = new ArrayList<WeakReference<KeyListener>>();
    }

    /**
     * Register a new key event listener at the front of the list.
     *
     * @param listener Key event listener.
     */
    public final void addListener(final KeyListener listener) {
        if (listener == null) {
            return;
        }

        // Removing first keeps each listener at most once, so re-adding it moves it to the front
        // instead of duplicating it.
        removeListener(listener);
        // The newest listener goes first and gets the first chance to consume an event.
        listeners.add(0, new WeakReference<KeyListener>(listener));
    }

    /**
     * Remove a listener, together with any cleared references.
     */
    public final void removeListener(final KeyListener listener) {
        Iterator<WeakReference<KeyListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<KeyListener> ref = iterator.next();
            KeyListener l = ref.get();
            // A cleared reference or a match by identity is removed in the same pass.
            if ((l == null) || (l == listener)) {
                iterator.remove();
            }
        }
    }

    /**
     * Dispatch current key event.
     *
     * @param keyCode Key's code value.
     * @param event Event content including characters.
     */
    public final boolean dispatchKeyEvent(final int keyCode, final KeyEvent event) {
        // With no listeners, or when none handles the event, the result is false.
        boolean hasObserved = false;
        if (!listeners.isEmpty()) {
            for (Iterator<WeakReference<KeyListener>> iterator = listeners.iterator();
                 iterator.hasNext(); ) {
                WeakReference<KeyListener> ref = iterator.next();
                KeyListener listener = ref.get();
                if (listener == null) {
                    // Cleared references are pruned while dispatching.
                    iterator.remove();
                } else {
                    hasObserved = listener.onKeyEvent(keyCode, event);
                    // When the callback handles the button event,
                    // the observation loop is actively stopped.
                    if (hasObserved) {
                        break;
                    }
                }
            }
        }
        return hasObserved;
    }

}
