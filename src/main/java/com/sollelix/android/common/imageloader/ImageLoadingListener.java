/*
 * Callbacks for one load, keyed by its URI: start, success with the view and Bitmap, failure with
 * a reason, or cancellation.
 */
package com.sollelix.android.common.imageloader;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {

    void onLoadingStarted(String uri);

    void onLoadingComplete(String uri, View view, Bitmap bitmap);

    void onLoadingFailed(String uri, View view, String reason);

    void onLoadingCancelled(String uri);
}
