/*
 * Fragment that holds back lazyLoad until both onActivityCreated and the first
 * setUserVisibleHint(true) have happened, in either order, and reports later visibility changes
 * through onVisible and onInvisible. It also queues runnables posted while stopped and runs them
 * in order on the next onStart.
 */
package com.sollelix.android.common.delegate;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Deque;

import org.greenrobot.eventbus.EventBus;

/**
 * 懒加载Fragment
 */
public abstract class BaseLazyFragment extends BaseFragment {

    // Lazy load
    private boolean isDataLoaded;

    private boolean isFirstResume = true;
    private boolean isFirstVisible = true;
    private boolean isFirstHidden = true;
    protected boolean isVisibleToUser = false;
    private boolean isStarted = false;

    /**
     * FIFO queue: offer appends at the tail and pollFirst takes the oldest task.
     */
    private Deque<Runnable> pendingTasks = new ArrayDeque<Runnable>();

    public BaseLazyFragment() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Exceptions from BaseFragment's view setup are discarded, so view creation continues.
        try {
            super.onViewCreated(view, savedInstanceState);
        } catch (Exception e) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        Runnable runnable;
        // Drains the whole queue before returning; a task that calls runWhenStarted runs at once
        // because isStarted is already true.
        while ((runnable = pendingTasks.pollFirst()) != null) {
            runnable.run();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
    }

    public final void runWhenStarted(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // While stopped, tasks wait in the queue until the next onStart.
        if (isStarted) {
            runnable.run();
        } else {
            pendingTasks.offer(runnable);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.tryLoadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped; later resumes report onVisible only while the visible hint
        // is true.
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        boolean visible = isVisibleToUser;
        if (visible) {
            // The first true hint feeds tryLoadData instead of calling onVisible.
            if (isFirstVisible) {
                isFirstVisible = false;
                this.tryLoadData();

                return;
            }

            onVisible();
        } else {
            // The first false hint is ignored, so a fragment created hidden does not get
            // onInvisible.
            if (isFirstHidden) {
                isFirstHidden = false;
                return;
            }

            onInvisible();
        }
    }

    /**
     * 每调用两次才加载一次数据（onActivityCreated和首次可见都调用后）
     */
    private synchronized void tryLoadData() {
        // Example: onActivityCreated sets the flag to true; the first visible hint then finds it
        // true, calls lazyLoad and resets it. If the hint comes first, the two calls swap roles.
        if (isDataLoaded) {
            lazyLoad();//加载数据
            isDataLoaded = false;
        } else {
            isDataLoaded = true;
        }
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    protected void lazyLoad() {
    }

}
