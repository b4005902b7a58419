/*
 * Starts a repeating vibration for the given context and stops it on request.
 */
package com.module.message.chat.util;

import android.content.Context;
import android.os.Vibrator;

public final class VibrationHelper {
    private boolean isVibrating;
    private Vibrator vibrator;
    /**
     * Durations in ms, alternating wait and vibrate, starting with an 800 ms wait followed by 1000
     * ms of vibration.
     */
    private long[] pattern = new long[]{800, 1000, 800, 1000, 800, 1000};
    private Context context;

    public final void startVibration(Context context) {
        isVibrating = true;
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Repeat index 1 loops the pattern from its second entry until stopVibration cancels it.
        vibrator.vibrate(pattern, 1);
    }

    public final void stopVibration() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }
}
