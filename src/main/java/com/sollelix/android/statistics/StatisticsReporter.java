/*
 * Public entry points for reporting clicks, visits, notifications, timings and errors. Each builds
 * a map with LogParams, and all go through sendParams, which turns the map into one encoded line.
 * Many of them report nothing while UserSession.pendingSync is set. Normally lines collect in a
 * static buffer until the configured count is reached and are then sent as one newline-joined
 * batch with the common parameter line. flushPending sends whatever is buffered. When userMode is
 * set, each line is posted on its own instead.
 */
package com.sollelix.android.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.sollelix.android.global.ConfigManager;
import com.sollelix.android.global.user.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class StatisticsReporter {

    /**
     * Encoded lines waiting for a batch. They are only touched inside the class-locked enqueue and
     * flushPending.
     */
    private static List<String> pendingLogs = new ArrayList<>();
    /**
     * Used when the configured collect count is 0.
     */
    private static int batchSize = 3;
    private static boolean userMode = false;

    /**
     * LogParams.init only acts on its first call, so calling reset again just clears userMode.
     */
    public static void reset() {
        LogParams.init();
        userMode = false;
    }

    private static void sendParams(Context context, Map<String, String> params) {
        // isEnabled always returns true, so the userMode term never decides this check.
        if (LogParams.isEnabled() || userMode) {
            if (context != null
                    && params != null && params.size() != 0) {
                // encodeLtParams removes lt from the map, so a map passed here should not be
                // reused.
                String encoded = LogParams.encodeLtParams(params);
                if (!TextUtils.isEmpty(encoded)) {

                    if (userMode) {
                        String queryStr = LogParams.queryString(context);
                        AppLogSender sender = new AppLogSender();
                        sender.postLog(queryStr, encoded);
                    } else {
                        enqueue(context, encoded);
                    }
                }
            }
        }
    }

    /**
     * Example: with a configured count of 0 the threshold is 3. The third buffered line sends all
     * three joined with "\n" and empties the buffer.
     */
    private static synchronized void enqueue(Context context, String logLine) {
        if (TextUtils.isEmpty(logLine)) {
            return;
        }
        pendingLogs.add(logLine);
        int collectCount = ConfigManager.getInstance().getCollectCount(); //客户端数据上传行数限制数
        if (collectCount == 0) {
            collectCount = batchSize;
        }

        // Uses >= so that after the configured count is lowered, a buffer that is already larger
        // is sent on the next add.
        if (pendingLogs.size() >= collectCount) {
            String queryStr = LogParams.queryString(context);
            String body = TextUtils.join("\n", pendingLogs);
            AppLogSender sender = new AppLogSender();
            sender.send(queryStr, body);
            pendingLogs.clear();
        }
    }


    /**
     * Sends everything buffered regardless of the count, and does nothing when the buffer is
     * empty.
     */
    public static synchronized void flushPending(Context context) {
        if (pendingLogs.size() > 0) {
            String queryStr = LogParams.queryString(context);
            String body = TextUtils.join("\n", pendingLogs);
            AppLogSender sender = new AppLogSender();
            sender.send(queryStr, body);
            pendingLogs.clear();
        }
    }

    /**
     * 统计点击次数
     *
     * @param context      context
     * @param ct           模块名称
     * @param dt           模块的类别
     */
    public static void reportClick(Context context, String ct, String dt) {
        reportClickDetailed(context, ct, dt, null);

    }

    /**
     * 统计点击次数
     *
     * @param context      context
     * @param ct           模块名称
     * @param dt           模块的类别
     * @param et           用户点击行为
     */
    public static void reportClickDetailed(Context context, String ct, String dt, String et) {
        reportClickWithExtra(context, ct, dt, et, null);
    }

    /**
     * 统计点击次数
     *
     * @param context      context
     * @param ct           模块名称
     * @param dt           模块的类别
     * @param et           用户点击行为
     * @param ft           标识（分类，站点，日期等）
     */
    public static void reportClickWithExtra(Context context, String ct, String dt, String et, String ft) {
        dispatchClick(context, ct, dt, et, ft);
    }

    private static void dispatchClick(Context context, String ct, String dt, String et, String ft) {
        // Clicks are dropped while pendingSync is set.
        if (!UserSession.pendingSync) {
            dispatchClickChecked(context, ct, dt, et, ft);
        } else {
            return;
        }
    }

    /**
     * 统计点击次数
     *
     * @param context context
     * @param ct      模块名称
     * @param dt      模块的类别
     * @param et      用户点击行为
     * @param ft      标识（分类，站点，日期等）
     */
    private static void dispatchClickChecked(Context context, String ct, String dt, String et, String ft) {
        Map params = LogParams.clickParams(ct, dt, et, ft);
        sendParams(context, params);
    }

    /**
     * 统计页面访问次数
     *
     * @param context      context
     * @param ct           模块名
     * @param dt           模块的类别
     * @param et           用户点击行为
     * @param ft           标识（分类，站点，日期等）
     * @param site         site
     */
    public static void reportVisit(Context context, String ct, String dt, String et, String ft, String site) {
        reportVisitFull(context, ct, dt, et, ft, site, null);

    }

    /**
     * 统计页面访问次数
     *
     * @param context      context
     * @param ct           模块名
     * @param dt           模块的类别
     * @param et           用户点击行为
     * @param ft           标识（分类，站点，日期等）
     * @param site         site
     * @param listViewName 标识（首页，分类等）
     */
    public static void reportVisitFull(Context context, String ct, String dt, String et, String ft, String site, String listViewName) {

        // Visits are dropped while pendingSync is set.
        if (!UserSession.pendingSync) {
            Map params = LogParams.visitParams(ct, dt, et, ft, site, listViewName);
            sendParams(context, params);
        } else {
            return;
        }
    }

    /**
     * 页面访问统计
     **/
    public static void reportVisitTimed(Context context, String ct, String dt, String et, String ft, String site, String line, long totalTime) {
        // Unlike reportVisitFull, this sends even while pendingSync is set, as a "temp" line with
        // total_time.
        Map<String, String> params = LogParams.tempTimedParams(ct, dt, et, ft, site, line, totalTime);
        sendParams(context, params);
    }

    /**
     * 时长统计
     **/
    public static void reportTimedEvent(Context context, String ct, String dt, String et, String ft, long totalTime) {
        // Dropped while pendingSync is set. reportTimedIfUser covers the opposite case.
        dispatchTimed(context, ct, dt, et, ft, totalTime);
    }

    private static void dispatchTimed(Context context, String ct, String dt, String et, String ft, long totalTime) {
        if (!UserSession.pendingSync) {
            dispatchTimedChecked(context, ct, dt, et, ft, totalTime);
        } else {
            return;
        }
    }

    private static void dispatchTimedChecked(Context context, String ct, String dt, String et, String ft, long totalTime) {
        Map params = LogParams.reportParams(ct, dt, et, ft, totalTime);
        sendParams(context, params);
    }

    /**
     * 统计页面访问次数
     *
     * @param context      context
     * @param ct           模块名称
     * @param dt           模块的类别
     */
    public static void reportNotify(Context context, String ct, String dt) {
        reportNotifyDetailed(context, ct, dt, null);
    }

    /**
     * 统计页面访问次数
     *
     * @param context      context
     * @param ct           模块名称
     * @param dt           模块的类别
     * @param et           用户点击行为
     */
    public static void reportNotifyDetailed(Context context, String ct, String dt, String et) {
        reportNotifyWithSite(context, ct, dt, et, null);
    }

    /**
     * 统计页面访问次数
     *
     * @param context context
     * @param ct      模块名称
     * @param dt      模块的类别
     * @param et      用户点击行为
     * @param fType   标识（用户uid等）
     */
    public static void reportNotifyWithSite(Context context, String ct, String dt, String et, String fType) {
        // Notifications sent this way become "visit" lines through reportVisit, with fType as ft
        // and no site, and are dropped while pendingSync is set.
        reportVisit(context, ct, dt, et, fType, null);
    }
    
    public static void reportTempEvent(Context context, String ct, String dt, String et, String ft, String site, String line) {
        // No pendingSync check.
        sendParams(context, LogParams.tempParams(ct, dt, et, ft, site, line));

    }

    public static void reportTimedIfUser(Context context, String ct, String dt, String et, String ft, long totalTime) {
        // Sends only while pendingSync is set, the reverse of reportTimedEvent.
        if (UserSession.pendingSync) {
            Map params = LogParams.reportParams(ct, dt, et, ft, totalTime);
            sendParams(context, params);
        }
    }

    public static void reportNotifyPlain(Context context, String ct, String dt, String et) {
        // The only path here that builds an lt "notify" line.
        if (!UserSession.pendingSync) {
            Map params = LogParams.notifyParams(ct, dt, et);
            sendParams(context, params);
        } else {
            return;
        }
    }

    /**
     * 错误日志
     **/
    public static void reportErrorEvent(Context context, String ct, String dt, String et, String msg) {
        // Errors are sent whatever pendingSync holds.
        sendParams(context, LogParams.errorParams(ct, dt, et, msg));
    }

    public static void reportSimpleEvent(Context context, String ct, String dt, String et) {
        // Sent as a "report" line with no ft and total_time "0".
        reportTimedEvent(context, ct, dt, et, null, 0L);
    }

}
