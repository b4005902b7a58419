/*
 * No-op ImageLoadingListener for callers that need only some callbacks. Subclasses may override
 * completion or failure, while start and cancel are final and always stay empty.
 */
package com.sollelix.android.common.imageloader;

import android.graphics.Bitmap;
import android.view.View;

public class EmptyImageLoadingListener implements ImageLoadingListener {

    @Override
    public final void onLoadingStarted(String uri) {
    }

    @Override
    public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
    }

    @Override
    public void onLoadingFailed(String uri, View view, String                    reason) {
    }

    @Override
    public final void onLoadingCancelled(String uri) {
    }
}
