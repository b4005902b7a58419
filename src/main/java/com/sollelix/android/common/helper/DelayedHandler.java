/*
 * Posts Runnables to a WeakHandler through wrappers that hold each Runnable only weakly. The
 * strong reference lives in a CallbackNode of a doubly linked list headed by callbackList. A
 * Runnable therefore stays alive while this DelayedHandler is reachable and its node is linked,
 * and the queued wrapper alone does not keep it alive. A node leaves the list when its wrapper
 * runs, when removeCallbacks finds it, or when removeAllCallbacks drops the whole list. Messages
 * skip the list and go straight to the handler, and one lock guards every list change.
 */
package com.sollelix.android.common.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Handler wrapper that only keeps weak references to posted runnables and callbacks
 */
public final class DelayedHandler {
    private final WeakHandler handler;
    private final Handler.Callback callback;
    /**
     * Shared by the head and every node. It must be reentrant, because findWrapper holds it while
     * unlink takes it again.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Head sentinel with a null runnable. It is never posted, and new nodes go right after it, so
     * the list runs newest first.
     */
    final CallbackNode callbackList = new CallbackNode(lock, null);

    public DelayedHandler() {
        this.callback = null;
        this.handler = new WeakHandler();
    }

    public DelayedHandler(Handler.Callback callback) {
        this.callback = callback;
        // Make sure a hard reference to callback is kept in our class,
        // not only inside handler.
        this.handler = new WeakHandler(new WeakReference<Handler.Callback>(callback));
    }

    public DelayedHandler(Looper looper) {
        this.callback = null;
        this.handler = new WeakHandler(looper);
    }

    public final boolean post(Runnable r) {
        return handler.post(wrapRunnable(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrapRunnable(r), delayMillis);
    }

    /**
     * Searches newest first and removes one match only: if r was posted twice, one call cancels
     * the later post and the earlier one still runs. A runnable that has already run is no longer
     * listed, so the call then does nothing.
     */
    public final void removeCallbacks(Runnable r) {
        WeakRunnable runnable = callbackList.findWrapper(r);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public final boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMills) {
        return handler.sendEmptyMessageDelayed(what, delayMills);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public final void removeAllCallbacks() {
        // The handler queue is cleared before the list, so no wrapper of a dropped node is left to
        // run. Cutting the first node's back link keeps a later unlink of a dropped node from
        // reaching the head.
        handler.removeCallbacksAndMessages(null);
        lock.lock();
        try {
            if (callbackList.next != null) {
                callbackList.next.previous = null;
            }
            callbackList.next = null;
        } finally {
            lock.unlock();
        }
    }

    // Other names callers use for the methods above.
    public final boolean send(int what) {
        return sendEmptyMessage(what);
    }

    public final boolean send(Message msg) {
        return sendMessage(msg);
    }

    public final boolean postWhat(int what) {
        return sendEmptyMessage(what);
    }

    public final boolean sendDelayed(int what, long delayMillis) {
        return sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean post(Message msg) {
        return sendMessage(msg);
    }

    public final boolean postDelayed(Message msg, long delayMillis) {
        return sendMessageDelayed(msg, delayMillis);
    }

    public final boolean runDelayed(Runnable r, long delayMillis) {
        return postDelayed(r, delayMillis);
    }

    public final void remove(int what) {
        removeMessages(what);
    }

    public final void cancel() {
        removeAllCallbacks();
    }

    public final void clear() {
        removeAllCallbacks();
    }

    public final void cancelAll() {
        removeAllCallbacks();
    }

    public final void removeAll() {
        removeAllCallbacks();
    }

    private WeakRunnable wrapRunnable(Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        CallbackNode node = new CallbackNode(lock, r);
        // The node is linked before the wrapper is posted, so removeCallbacks can find it as soon
        // as this returns.
        callbackList.insertAfter(node);
        return node.wrapper;
    }

    static final class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<CallbackNode> nodeRef;

        WeakRunnable(WeakReference<Runnable> runnableRef,
                     WeakReference<CallbackNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public final void run() {
            // If the Runnable has been collected, nothing runs, though a still-reachable node is
            // unlinked all the same.
            final Runnable runnable = runnableRef.get();
            final CallbackNode node = nodeRef.get();
            // Because the node is unlinked before running, removeCallbacks called from inside the
            // runnable finds nothing for this run, and a repost from inside gets a new node.
            if (node != null) {
                // take the node out of the list before running
                node.unlink();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    static final class CallbackNode {
        CallbackNode previous;
        CallbackNode next;
        /**
         * Strong reference that keeps the posted Runnable alive while the node is in the list.
         */
        final Runnable runnable;
        final WeakRunnable wrapper;
        Lock lock;

        public CallbackNode(Lock lock, Runnable r) {
            this.runnable = r;
            this.lock = lock;
            // The wrapper reaches back to this node only weakly, so the handler queue does not
            // keep the node alive.
            this.wrapper = new WeakRunnable(new WeakReference<Runnable>(r),
                    new WeakReference<CallbackNode>(this));
        }

        /**
         * A second call finds both links already null and changes nothing. Returns the wrapper so
         * callers can remove it from the handler.
         */
        public final WeakRunnable unlink() {
            lock.lock();
            try {
                if (this.previous != null) {
                    this.previous.next = this.next;
                }
                if (this.next != null) {
                    this.next.previous = this.previous;
                }
                this.previous = null;
                this.next = null;
            } finally {
                lock.unlock();
            }
            return wrapper;
        }

        /**
         * Links node directly after this one; it is only called on the head, which puts the newest
         * node first.
         */
        public final void insertAfter(CallbackNode node) {
            lock.lock();
            try {
                if (this.next != null) {
                    this.next.previous = node;
                }
                node.next = this.next;
                this.next = node;
                node.previous = this;
            } finally {
                lock.unlock();
            }
        }

        /**
         * Matches by identity, not equals, and unlinks the match before returning its wrapper.
         */
        public final WeakRunnable findWrapper(Runnable r) {
            lock.lock();
            try {
                for (CallbackNode node = this.next; node != null; node = node.next) {
                    if (node.runnable == r) {
                        return node.unlink();
                    }
                }
            } finally {
                lock.unlock();
            }
            return null;
        }
    }
}
