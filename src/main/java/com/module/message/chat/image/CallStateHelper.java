package com.module.message.chat.image;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.sollelix.android.common.helper.app.AppHelper;

public final class CallStateHelper {
    /** The one lock that keeps the keyguard off while a call screen that wakeScreen opened is up. */
    private static KeyguardManager.KeyguardLock keyguardLock;

    /*
    Wakes the screen if it is off and dismisses the keyguard
     */
    @SuppressWarnings("deprecation")
    public static void wakeScreen() {
        // Get PowerManager.
        PowerManager pm = (PowerManager) AppHelper.getContext().getSystemService(Context.POWER_SERVICE);

        // Check if screen is already on
        if (!pm.isScreenOn()) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. The lock is
            // released right away, and the 10 s timeout caps it otherwise.
            PowerManager.WakeLock wl = pm.newWakeLock(
                    (PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "myapp:bright");
            wl.acquire(10000L);

            wl.release();
        }

        KeyguardManager keyguardManager = (KeyguardManager) AppHelper.getContext().getSystemService(
                Context.KEYGUARD_SERVICE);
        // The keyguard step runs whether or not the screen was off.
        if (keyguardLock == null) {
            keyguardLock = keyguardManager.newKeyguardLock("unLock");
        }

        keyguardLock.reenableKeyguard();
        keyguardLock.disableKeyguard();
    }

    /** Lets the keyguard back once the call screen has gone. */
    public static void reenableKeyguard() {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
    }
}
