package com.sollelix.android.common.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background work: {@link #execute}/{@link #post} run on a small pool, {@link #enqueue} runs tasks
 * one after another in the order given.
 */
public final class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    private final ThreadPoolExecutor pool;
    private final ExecutorService serial;

    private TaskManager() {
        int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory("task"));
        pool.allowCoreThreadTimeOut(true);
        serial = Executors.newSingleThreadExecutor(factory("task-serial"));
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    public void post(Runnable task) {
        pool.execute(task);
    }

    public void enqueue(Runnable task) {
        serial.execute(task);
    }

    /** Drops the pool's tasks that have not started yet; running ones finish. */
    public static void reset() {
        INSTANCE.pool.getQueue().clear();
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }
}
