/*
 * Fans lifecycle, activity-result, key and event-bus calls out to registered
 * BindingActivityDelegate instances held by weak references. Each dispatch method wraps a handler
 * in an IterateCallback and runs it through iterate. iterate drops delegates already collected,
 * catches exceptions per delegate and stops at the first handler that returns true. Only destroy,
 * activity results and event-bus events reach the delegates; the other handlers do nothing and
 * return false. Every public method synchronizes on the dispatcher, so registration and dispatch
 * do not interleave.
 */
package com.sollelix.android.common.delegate;

import android.content.Intent;
import android.view.KeyEvent;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.LogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class LifecycleDispatcher {

    /**
     * Weak references let a delegate be collected without unregistering; the newest entry sits at
     * index 0.
     */
    private final ArrayList<WeakReference<BindingActivityDelegate>> listeners = new ArrayList<>();

    public final synchronized void addListener(BindingActivityDelegate bindingActivityDelegate) {
        if (bindingActivityDelegate != null) {
            // A null delegate is ignored; the same delegate added twice is held twice and called
            // twice per dispatch.
            listeners.add(0, new WeakReference<>(bindingActivityDelegate));
        }
    }

    /**
     * Drops every reference; no delegate is called again until one is added.
     */
    public final synchronized void clearListeners() {
        listeners.clear();
    }

    public final synchronized void dispatchNewIntent(final Intent intent) {
        iterate("onNewIntent", new IterateCallback() {
            @Override
            public final boolean onIterate(BindingActivityDelegate bindingActivityDelegate) {
                return handleNewIntent(intent, bindingActivityDelegate);
            }
        });
    }


    /**
     * Returning true ends the walk. Every handler in this class returns false, so each live
     * delegate sees every dispatch.
     */
    private interface IterateCallback {
        boolean onIterate(BindingActivityDelegate bindingActivityDelegate);
    }


    public final synchronized void dispatchResume() {
        iterate("onResume", new IterateCallback() {
            @Override
            public final boolean onIterate(BindingActivityDelegate bindingActivityDelegate) {
                return handleResume(bindingActivityDelegate);
            }
        });
    }


    public final synchronized void dispatchPause() {
        iterate("onPause", new IterateCallback() {
            @Override
            public final boolean onIterate(BindingActivityDelegate bindingActivityDelegate) {
                return handlePause(bindingActivityDelegate);
            }
        });
    }


    public final synchronized void dispatchStart() {
        iterate("onStart", new IterateCallback() {
            @Override
            public final boolean onIterate(BindingActivityDelegate bindingActivityDelegate) {
                return handleStart(bindingActivityDelegate);
            }
        });
    }


    public final synchronized void dispatchStop() {
        iterate("onStop", new IterateCallback() {
            @Override
            public final boolean onIterate(BindingActivityDelegate bindingActivityDelegate) {
                return handleStop(bindingActivityDelegate);
            }
        });
    }


    public final synchronized void dispatchRestart() {
        iterate("onRestart", new IterateCallback() {
            @Override
            public final boolean onIterate(BindingActivityDelegate bindingActivityDelegate) {
                return handleRestart(bindingActivityDelegate);
            }
        });
    }


    public final synchronized void dispatchDestroy() {
        iterate("onDestroy", new IterateCallback() {
            @Override
            public final boolean onIterate(BindingActivityDelegate bindingActivityDelegate) {
                return invokeDestroy(bindingActivityDelegate);
            }
        });
    }


    public final synchronized void dispatchActivityResult(final int requestCode, final int resultCode, final Intent data) {
        iterate("onActivityResult", new IterateCallback() {
            @Override
            public final boolean onIterate(BindingActivityDelegate bindingActivityDelegate) {
                return invokeActivityResult(requestCode, resultCode, data, bindingActivityDelegate);
            }
        });
    }


    /**
     * Always returns false: handleKeyDown returns false, and an exception only moves on to the
     * next delegate.
     */
    public final synchronized boolean dispatchKeyDown(final int keyCode, final KeyEvent keyEvent) {
        return iterate("onKeyDown", new IterateCallback() {
            @Override
            public final boolean onIterate(BindingActivityDelegate bindingActivityDelegate) {
                return handleKeyDown(keyCode, keyEvent, bindingActivityDelegate);
            }
        });
    }


    public final synchronized void dispatchEventBus(final EventWrapper eventWrapper) {
        iterate("onEventBusMainThread", new IterateCallback() {
            @Override
            public final boolean onIterate(BindingActivityDelegate bindingActivityDelegate) {
                return invokeEventBus(eventWrapper, bindingActivityDelegate);
            }
        });
    }


    // Walks the listeners from oldest to newest, dropping collected ones; stops once a callback returns true
    private synchronized boolean iterate(String name, IterateCallback iterateCallback) {
        // Walking by index from the end lets remove(i) drop a cleared entry without shifting the
        // ones still to visit. With three entries and the middle one cleared, i goes 2, 1
        // (removed), then 0, and index 0 is still the next read.
        int i = listeners.size();
        while (i > 0) {
            i--;
            WeakReference<BindingActivityDelegate> weakReference = listeners.get(i);
            if (weakReference.get() == null) {
                listeners.remove(i);
            } else {
                try {
                    if (iterateCallback.onIterate(weakReference.get())) {
                        return true;
                    }
                } catch (Exception e) {
                    // A failing delegate is logged with the dispatch name, and the walk continues
                    // with the next one.
                    LogHelper.Logger.errorWithCaller("dq " + name + " error=" + e.toString());
                }
            }
        }
        // Reached whenever no handler returned true, which is every call with the handlers here.
        return false;
    }


    private static boolean handleKeyDown(int keyCode, KeyEvent keyEvent, BindingActivityDelegate delegate) {
        return false;
    }

    private static boolean invokeDestroy(BindingActivityDelegate delegate) {
        // Each live delegate is told to release its root view, and the walk goes on to the rest.
        delegate.clearRootView();
        return false;
    }

    private static boolean handleRestart(BindingActivityDelegate delegate) {
        return false;
    }

    private static boolean handleNewIntent(Intent intent, BindingActivityDelegate delegate) {
        return false;
    }

    private static boolean invokeEventBus(EventWrapper wrapper, BindingActivityDelegate delegate) {
        delegate.onEvent(wrapper);
        return false;
    }

    private static boolean invokeActivityResult(int requestCode, int resultCode, Intent data, BindingActivityDelegate delegate) {
        // Results go to every delegate whatever the request code, so each delegate must filter its
        // own codes.
        delegate.onActivityResult(requestCode, resultCode, data);
        return false;
    }

    private static boolean handleResume(BindingActivityDelegate delegate) {
        return false;
    }


    private static boolean handleStop(BindingActivityDelegate delegate) {
        return false;
    }

    private static boolean handleStart(BindingActivityDelegate delegate) {
        return false;
    }


    private static boolean handlePause(BindingActivityDelegate delegate) {
        return false;
    }
}
