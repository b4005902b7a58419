/*
 * Pauses the image loader for an Activity while a RecyclerView moves fast with no finger on it.
 * Loading resumes when scrolling slows, when a drag starts, or when the list goes idle.
 */
package com.sollelix.android.common.imageloader;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.helper.app.AppHelper;

public class ImageLoaderRecyclerScrollListener extends RecyclerView.OnScrollListener {

    private final Activity activity;

    private boolean isDragging = false;

    public ImageLoaderRecyclerScrollListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // While the user is dragging, onScrolled returns early, so only flings and programmatic
        // scrolls can pause loading.
        isDragging = newState == 1; // SCROLL_STATE_DRAGGING
        if (!activity.isDestroyed() && AppHelper.getImageLoader().isPaused(activity) &&
                (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE)) {
            AppHelper.getImageLoader().resumeRequests(activity);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (activity.isDestroyed() || isDragging) {
            return;
        }
        int accumulatedDistance = Math.abs(dy);
        boolean isImageLoaderPaused = AppHelper.getImageLoader().isPaused(activity);
        // Both thresholds use only this callback's dy. A dy of 150 pauses a running loader, 50
        // resumes a paused one, and anything from 80 to 120 changes nothing, so the state does not
        // flip on every frame.
        if (isImageLoaderPaused && accumulatedDistance < 80) {
            AppHelper.getImageLoader().resumeRequests(activity);
        } else if (!isImageLoaderPaused && 120 < accumulatedDistance) {
            AppHelper.getImageLoader().pauseRequests(activity);
        }
    }
}
