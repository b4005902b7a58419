/*
 * Holds work that must wait for login. Before onLogin, post stores tasks in pendingTasks. onLogin
 * creates a main-thread Handler and drains the queue onto it in FIFO order. From then on, post
 * hands tasks straight to the Handler until onLogout drops it. All three methods are synchronized
 * on the singleton, so a post cannot slip in between handler creation and draining.
 */
package com.sollelix.android.push;

import android.os.Handler;
import android.os.Looper;

import com.sollelix.android.common.helper.log.Logger;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * 登录任务队列
 * 未登录时缓存任务，登录后在主线程执行。
 */
public final class LoginTaskQueue {
    private final Deque<QueuedRunnable> pendingTasks = new ArrayDeque<>();
    private Handler mainHandler;

    private LoginTaskQueue() {
    }

    public static LoginTaskQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final synchronized void onLogin() {
        Logger.debug("PushLoginHelper", "onLogin quque size: " + pendingTasks.size());
        // The handler is created first, so the drained tasks run on the main thread in queue
        // order, after this call returns.
        mainHandler = new Handler(Looper.getMainLooper());
        Iterator<QueuedRunnable> iterator = pendingTasks.iterator();
        while (iterator.hasNext()) {
            QueuedRunnable task = iterator.next();
            mainHandler.post(task);
            iterator.remove();
        }
    }

    public final synchronized void onLogout() {
        Logger.debug("PushLoginHelper", "onLogout");
        if (null != mainHandler) {
            // Removes this handler's callbacks still waiting on the main looper. Later posts are
            // queued again until the next login.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    public final synchronized void post(Runnable task) {
        if (null != mainHandler) {
            mainHandler.post(task);
            return;
        }
        pendingTasks.offer(new QueuedRunnable(task));
    }

    static final class InstanceHolder {
        static final LoginTaskQueue INSTANCE = new LoginTaskQueue();
    }

    /**
     * Wraps a task queued before login; a null task does nothing when run.
     */
    private static final class QueuedRunnable implements Runnable {
        private final Runnable task;

        private QueuedRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public final void run() {
            if (null != task) {
                task.run();
            }
        }
    }
}
