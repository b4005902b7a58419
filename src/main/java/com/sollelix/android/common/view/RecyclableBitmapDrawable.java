/*
 * Frees the wrapped bitmap when its pin count falls to zero after at least one pin, so a drawable
 * that was never pinned keeps its bitmap.
 */
package com.sollelix.android.common.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class RecyclableBitmapDrawable extends BitmapDrawable {
    private int pinnedCount, holdCount;
    private boolean hasBeenHeld;

    public final void setInUse(boolean pinned) {
        boolean canRecycleScrap;
        synchronized (this) {
            if (pinned) {
                pinnedCount++;
                hasBeenHeld = true;
            } else {
                pinnedCount--;
            }
            // The decision is made under the lock, but the recycle runs outside it, after checking
            // that the bitmap exists and is not already recycled.
            canRecycleScrap = pinnedCount <= 0 && holdCount <= 0 && hasBeenHeld;
        }

        if (canRecycleScrap) {
            Bitmap bitmap = getBitmap();
            canRecycleScrap = bitmap != null && !bitmap.isRecycled();
        }

        if (canRecycleScrap) {
            // Still valid
            getBitmap().recycle();
        }
    }
}
