/*
 * Records wall-clock timestamps at a series of startup checkpoints into two static traces, then
 * turns them into per-segment durations once each trace ends. startTracking must run first. It
 * creates both traces with one shared start time. The mark methods only write into a trace that
 * exists, so calls made before startTracking, or after a trace has finished, are ignored. The
 * splash trace ends in markThirdCheckpoint and the main trace ends in finishMain. Each of these
 * sets its trace back to null, so a trace is measured once per startTracking call.
 */
package com.sollelix.android.statistics;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;

public class StartupTimer {
    private static final String logTag = StartupTimer.class.getSimpleName();
    /**
     * Both traces stay null until startTracking, and each goes back to null when its final
     * checkpoint has been processed.
     */
    private static SplashTrace splashTrace = null;
    private static MainTrace mainTrace = null;

    /**
     * Replaces any trace still in progress. One timestamp is used for both starts, so splashStart
     * equals mainStart.
     */
    public static void startTracking() {
        long currentTime = System.currentTimeMillis();
        splashTrace = new SplashTrace();
        splashTrace.splashStart = currentTime;
        mainTrace = new MainTrace();
        mainTrace.mainStart = currentTime;
    }

    /**
     * The same timestamp marks the middle of the splash trace and the first main step.
     */
    public static void markSecondCheckpoint() {
        long currentTime = System.currentTimeMillis();
        if (splashTrace != null) {
            splashTrace.splashMiddle = currentTime;
        }
        if (mainTrace != null) {
            mainTrace.mainStep1 = currentTime;
        }
    }

    public static void markThirdCheckpoint() {
        long currentTime = System.currentTimeMillis();
        if (splashTrace != null) {
            splashTrace.splashEnd = currentTime;
            // The limit is 10 minutes (600000 ms). A longer segment counts as invalid.
            long SPLASH_DELAY_THRESHOLD = 10 * 60 * 1000L;
            long splashDuration = durationWithin(splashTrace.splashStart, splashTrace.splashEnd, SPLASH_DELAY_THRESHOLD);
            long t1Duration = durationWithin(splashTrace.splashStart, splashTrace.splashMiddle, SPLASH_DELAY_THRESHOLD);
            long t2Duration = durationWithin(splashTrace.splashMiddle, splashTrace.splashEnd, SPLASH_DELAY_THRESHOLD);

            // The log is written only if every segment is positive and under the limit. For
            // example, if markSecondCheckpoint never ran, splashMiddle is 0, t1 and t2 become 0,
            // and nothing is logged. The trace is cleared either way.
            if (splashDuration > 0 && t1Duration > 0 && t2Duration > 0) {
                Logger.debug(logTag, "start_splash success, " + splashDuration + " t1:" + t1Duration + " t2:" + t2Duration);
            }
            splashTrace = null;
        }
        if (mainTrace != null) {
            mainTrace.mainStep2 = currentTime;
        }
    }

    public static void markFourthCheckpoint() {
        long currentTime = System.currentTimeMillis();
        if (mainTrace != null) {
            mainTrace.mainStep3 = currentTime;
        }
    }

    public static void markMainTabsLoaded() {
        long currentTime = System.currentTimeMillis();
        if (mainTrace != null) {
            mainTrace.mainStep4 = currentTime;
        }
    }

    public static void markSixthCheckpoint() {
        long currentTime = System.currentTimeMillis();
        if (mainTrace != null) {
            mainTrace.mainStep5 = currentTime;
        }
    }

    public static void finishMain(int state) {
        long currentTime = System.currentTimeMillis();
        if (mainTrace != null) {
            mainTrace.mainEnd = currentTime;
            // Only state 1 counts as success. Any other value is reported as a failure.
            boolean isSuccess = state == 1;
            long FINISH_THRESHOLD = 60 * 1000L;
            long STEP_THRESHOLD = 30 * 1000L;
            long mainDuration = durationWithin(mainTrace.mainStart, mainTrace.mainEnd, FINISH_THRESHOLD);
            long t1Duration = durationWithin(mainTrace.mainStart, mainTrace.mainStep1, STEP_THRESHOLD);
            long t2Duration = durationWithin(mainTrace.mainStep1, mainTrace.mainStep2, STEP_THRESHOLD);
            long t3Duration = durationWithin(mainTrace.mainStep2, mainTrace.mainStep3, STEP_THRESHOLD);
            long t4Duration = durationWithin(mainTrace.mainStep3, mainTrace.mainStep4, STEP_THRESHOLD);
            long t5Duration = durationWithin(mainTrace.mainStep4, mainTrace.mainStep5, STEP_THRESHOLD);
            long t6Duration = durationWithin(mainTrace.mainStep5, mainTrace.mainEnd, STEP_THRESHOLD);
            // Only t1 may be 0. This accepts a second checkpoint that falls in the same
            // millisecond as startTracking, or one that never happened. Every other segment must
            // be positive and under 30 s, and the whole run must be under 60 s.
            if (mainDuration > 0 && t1Duration >= 0 && t2Duration > 0 && t3Duration > 0 && t4Duration > 0 && t5Duration > 0 && t6Duration > 0) {
                Logger.debug(logTag, "start_main success, " + mainDuration + " t1:" + t1Duration + " t2:" + t2Duration + " t3:" + t3Duration + " t4:" + t4Duration + " t5:" + t5Duration + " t6:" + t6Duration);
                if (isSuccess) {
                    // The timed success report carries t6, the span from the sixth checkpoint to
                    // finishMain, not the total duration.
                    StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "recommd", "host-list", "first", "request", null, "success", t6Duration);
                } else {
                    StatisticsReporter.reportTempEvent(AppHelper.getContext(), "recommd", "host-list", "first", "request", null, "fail");
                }
            }
            // Cleared whether or not anything was logged or reported, so a second finishMain call
            // does nothing.
            mainTrace = null;
        }
    }

    /**
     * Returns 0 for an unset (zero or negative) timestamp, a non-positive span, or a span of at
     * least maxDuration. For example, start 1000, end 31000 and max 30000 give a duration of
     * 30000, which is not below the max, so the result is 0.
     */
    private static long durationWithin(long startTime, long endTime, long maxDuration) {
        if (startTime <= 0 || endTime <= 0) {
            return 0L;
        }
        long duration = endTime - startTime;
        if (duration <= 0 || duration >= maxDuration) {
            return 0L;
        }
        return duration;
    }

    private static final class MainTrace {
        public long mainEnd;
        public long mainStart;
        public long mainStep1;
        public long mainStep2;
        public long mainStep3;
        public long mainStep4;
        public long mainStep5;

        private MainTrace() {
        }
    }

    private static final class SplashTrace {
        public long splashEnd;
        public long splashMiddle;
        public long splashStart;

        private SplashTrace() {
        }
    }
}
