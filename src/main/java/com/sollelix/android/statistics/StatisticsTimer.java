/*
 * Measures one span between startStatistic and endStatistic using a shared static start time, and
 * reports it as a "use" timing event under "host" or "user" depending on UserSession.pendingSync.
 */
package com.sollelix.android.statistics;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.global.user.UserSession;

public class StatisticsTimer {

    private static long startTime = 0;
    private static final String TAG = StatisticsTimer.class.getSimpleName();

    public static void startStatistic() {
        startTime = System.currentTimeMillis();
        Logger.debug(TAG, "startStatistic");
    }

    public static void endStatistic() {
        long onLineTime = System.currentTimeMillis() - startTime;
        Logger.debug(TAG, "endStatistic onLineTime->1:" + String.valueOf(onLineTime));
        // Spans longer than 10800000 ms (3 hours) are dropped. If endStatistic runs without a
        // start, startTime is 0, the span equals the current epoch time, and nothing is reported.
        if (onLineTime > 60 * 60 * 3 * 1000) {
            return;
        }
        Logger.debug(TAG, "endStatistic onLineTime->2:" + String.valueOf(onLineTime));
        // When pendingSync is clear, reportTimedEvent sends the span under "host". Otherwise
        // reportTimedIfUser sends it under "user", since that method reports only while the flag
        // is set.
        if (!UserSession.pendingSync) {
            StatisticsReporter.reportTimedEvent(AppHelper.getContext(), "host", "nomal", "use", null, onLineTime);
        } else {
            StatisticsReporter.reportTimedIfUser(AppHelper.getContext(),"user", "nomal", "use", null, onLineTime);
        }

    }

}
