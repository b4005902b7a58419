/*
 * Follows whether any activity is resumed by counting resumes and pauses from activity lifecycle
 * callbacks. Each change recomputes a background flag and posts it to a main-thread handler 100 ms
 * later, replacing any pending post, so only the latest state arrives. The handler acts only when
 * the flag differs from the stored one. It then posts EventBus event 4100, arms or cancels a
 * five-minute runnable that posts event 4099, starts or ends StatisticsTimer and, for logged-in
 * users, sends the mode over PMSocketManager. register does nothing until AppHelper has a host
 * with an application.
 */
package com.sollelix.android.common.helper.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.DelayedHandler;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.statistics.StatisticsTimer;
import com.sollelix.android.websocket.PMSocketManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ForegroundTracker {
    static final String TAG = ForegroundTracker.class.getSimpleName();

    private DelayedHandler scheduler = new DelayedHandler();
    private ArrayList<Object> observers = new ArrayList<>();

    private int resumedCount = 0;
    /**
     * Starts true, so the first delivered false, from the first resumed activity, counts as a
     * change and runs the handler's branch.
     */
    private boolean foreground = true;
    private String topActivity;
    /**
     * Set to the wall-clock time when the resumed count drops to zero, and reset to 0 by any other
     * pause.
     */
    private long backgroundSince = 0L;
    private Handler handler;

    private ForegroundTracker() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    case 10010: {
                        // The message carries the background flag from dispatchForegroundState and
                        // foreground stores it as it stands: every reader of isForeground() takes
                        // true as the app being in the background.
                        boolean newState = (boolean) msg.obj;
                        if (ForegroundTracker.this.foreground != newState) {
                            ForegroundTracker.this.foreground = newState;
                            for (Object receiver : observers) {
                            }
                            EventBus.getDefault().post(new EventWrapper<>(4100, newState));

                            // True here means resumedCount was zero or below when the message was
                            // built. The runnable is removed before posting so at most one stays
                            // pending, due 300000 ms (5 × 60 × 1000) later.
                            if (ForegroundTracker.this.foreground) {
                                Logger.debug(TAG, "startKillSelfRunnable");
                                scheduler.removeCallbacks(killSelfRunnable);
                                scheduler.postDelayed(killSelfRunnable, 5 * 60 * 1000);
                                StatisticsTimer.endStatistic();
                            } else {
                                StatisticsTimer.startStatistic();
                                Logger.debug(TAG, "stopKillSelfRunnable");
                                scheduler.removeCallbacks(killSelfRunnable);
                            }

                            if (UserSession.isLoggedIn()) {
                                // Sent only for logged-in users: 1 when in the foreground,
                                // otherwise 0.
                                int wsRecvMode = ForegroundTracker.this.foreground ? 0 : 1;
                                PMSocketManager.getInstance().sendById(wsRecvMode,
                                        new ForegroundStatusCallback(ForegroundTracker.this));
                            }
                        }

                        break;
                    }
                }
            }
        };
    }

    private static final class InstanceHolder {
        private static final ForegroundTracker instance = new ForegroundTracker();
    }

    public static ForegroundTracker getInstance() {
        return InstanceHolder.instance;
    }

    public final void register() {
        Application appContext = AppHelper.getApplication();
        if (appContext != null) {
            // Unregistering first keeps repeated register calls from adding the same callbacks
            // twice.
            appContext.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            appContext.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Synchronized so the count read and the replace-then-post of message 10010 happen together.
     * Example: activity A pauses (1 → 0, posts true), then B resumes within 100 ms (0 → 1, removes
     * that post, posts false), so the true state is never applied.
     */
    private synchronized void dispatchForegroundState() {
        boolean bg = this.resumedCount <= 0;
        Logger.debug(TAG, "background:" + String.valueOf(bg));

        handler.removeMessages(10010);
        Message msg = handler.obtainMessage(10010, bg);
        //send the state with a delay
        handler.sendMessageDelayed(msg, 100);
    }

    /**
     * True while the app is in the background: the flag foreground holds.
     */
    public final boolean isForeground() {
        return this.foreground;
    }

    private final int limit = 5;
    private Runnable killSelfRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug(TAG, "run killSelfRunnable");
            EventBus.getDefault().post(new EventWrapper<>(4099));
        }
    };

    private final ActivityCallbacks lifecycleCallbacks = new ActivityCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            ForegroundTracker.this.topActivity = activity.getClass().getName();
            Logger.debug(TAG, "topResumedActivity:" + ForegroundTracker.this.topActivity);
            ForegroundTracker.this.resumedCount++;
            dispatchForegroundState();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ForegroundTracker.this.resumedCount--;
            dispatchForegroundState();
            //app enter background
            if (ForegroundTracker.this.resumedCount <= 0) {
                ForegroundTracker.this.resumedCount = 0;
                ForegroundTracker.this.backgroundSince = System.currentTimeMillis();
            } else {
                ForegroundTracker.this.backgroundSince = 0;
            }
        }
    };
}
