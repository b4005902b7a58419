/*
 * Scrolls a horizontal list sideways one pixel at a time while started: start posts a
 * self-reposting runnable on the view's message queue, and stop removes it, which ends the chain.
 */
package com.sollelix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalMarqueeView extends RecyclerView {

    /**
     * Each run scrolls one step and posts itself again, so a single post keeps the scroll going
     * until it is removed.
     */
    private Runnable scrollRunnable = () -> scrollOneStep();
    private int scrollDelay;
    private boolean running;

    public HorizontalMarqueeView(Context context) {
        this(context, null);
    }

    public HorizontalMarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        this.setLayoutManager(layoutManager);
    }

    public final void start() {
        if (getLayoutManager() == null) {
            return;
        }
        running = true;
        // Removing first keeps repeated start calls from running two chains at once, which would
        // double the speed.
        removeCallbacks(scrollRunnable);
        post(scrollRunnable);
    }

    public final void stop() {
        running = false;
        removeCallbacks(scrollRunnable);
    }

    /**
     * scroll
     */
    private void scrollOneStep() {
        scrollBy(1, 0);
        // scrollDelay is not assigned in this class, so it holds 0 and the next step is queued
        // with no added delay.
        postDelayed(scrollRunnable, scrollDelay);
    }

}
