/*
 * Keeps log batches that failed to send in a process-wide queue and mirrors that queue to a JSON
 * file in the app's files directory, so the batches outlive the process. The constructor reloads
 * the file on a background task. enqueue adds a batch, and pollEntry takes the oldest one for
 * resending. Either call rewrites the whole file when more than a minute has passed since the last
 * timed write. disable stops both calls and asks for an immediate write.
 */
package com.sollelix.android.statistics;

import android.content.Context;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.manager.TaskManager;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.statistics.entity.AppLogEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class AppLogQueue {


    /**
     * The holder is initialised on the first getInstance call, so the constructor, with its file
     * load, runs once and only when first needed.
     */
    static final class InstanceHolder {
        static final AppLogQueue instance = new AppLogQueue();

    }

    public static AppLogQueue getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A concurrent queue is used because the load and write tasks read and change it on
     * TaskManager threads, outside this object's lock.
     */
    private ConcurrentLinkedQueue<AppLogEntity> queue = new ConcurrentLinkedQueue<AppLogEntity>();
    /**
     * Set while a write task is pending. flush returns early while it is set, so overlapping write
     * requests are dropped rather than queued.
     */
    private boolean flushing = false;
    /**
     * Time of the last timed write in milliseconds. Starting at 0 makes the first enqueue, or the
     * first poll that returns an entry, write at once.
     */
    private long lastFlushTime = 0;
    private boolean enabled = true;

    private AppLogQueue() {
        enabled = true;
        // The load runs asynchronously, so batches enqueued before it finishes stay ahead of the
        // reloaded ones, which addAll appends at the tail.
        TaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String cacheFilePath = null;
                try {
                    Context context = AppHelper.getContext();
                    // Without a context there is no file path, so the queue starts empty and the
                    // file is left as it is.
                    if (context == null || context.getFilesDir() == null)
                        return;
                    cacheFilePath = context.getFilesDir().getAbsolutePath() + "/AppLogStore.txt";
                    String content = FileUtils.readText(cacheFilePath);
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<AppLogEntity>>() {
                    }.getType();
                    // A null list, for example from empty content, adds nothing.
                    List<AppLogEntity> logs = gson.fromJson(content, listType);
                    if (logs != null && logs.size() > 0) {
                        queue.addAll(logs);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The file that could not be read or parsed is deleted so the next start does
                    // not fail on it again. The path may still be null here if the failure came
                    // before it was built.
                    FileUtils.deleteFile(cacheFilePath);
                }
            }
        });
    }

    private void flushIfDue() {
        long now = System.currentTimeMillis();
        // Example: with lastFlushTime at 0 the first call writes. A call 30000 ms later writes
        // nothing, and a call 60001 ms after the write writes again.
        if (now - lastFlushTime > 60_000) {
            lastFlushTime = now;
            flush();
        }
    }

    /**
     * The file is replaced with the queue as it stands when the task runs, not as it stood when
     * flush was called.
     */
    private void flush() {
        if (flushing) {
            return;
        }
        flushing = true;
        TaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = AppHelper.getContext();
                    if (context != null && context.getFilesDir() != null) {
                        String cacheFilePath = context.getFilesDir().getAbsolutePath() + "/AppLogStore.txt";
                        List<AppLogEntity> logs = new ArrayList<>();
                        // The iteration is weakly consistent, so entries added or polled during
                        // the copy may or may not be written.
                        for (AppLogEntity log : queue) {
                            logs.add(log);
                        }
                        Gson obj = new Gson();
                        String content = obj.toJson(logs);
                        FileUtils.writeBytes(cacheFilePath, content.getBytes());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared after the attempt even when it failed, so that a later flush can
                // schedule a new write.
                flushing = false;
            }
        });
    }

    /**
     * Returns null when disabled or when the queue is empty. Only a successful take can trigger a
     * timed write.
     */
    public synchronized AppLogEntity pollEntry() {
        AppLogEntity entry = null;
        if (enabled) {
            entry = queue.poll();
            if (entry != null) {
                flushIfDue();
            }
        }
        return entry;
    }

    /**
     * While disabled, the entry is dropped and not stored.
     */
    public synchronized void enqueue(AppLogEntity entry) {
        if (enabled) {
            queue.add(entry);
            flushIfDue();
        }
    }

    /**
     * 停止入队与出队，并把当前队列写入文件
     */
    public void disable() {
        // If a write task is still pending, flush returns at once and no second write is
        // scheduled.
        enabled = false;
        flush();
    }
}
