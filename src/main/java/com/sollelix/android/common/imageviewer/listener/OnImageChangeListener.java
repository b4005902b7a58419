/*
 * Callback that takes an image position; set through ImageViewer.Builder.setListener.
 */
package com.sollelix.android.common.imageviewer.listener;

public interface OnImageChangeListener {
    void onImageChange(int position);
}
