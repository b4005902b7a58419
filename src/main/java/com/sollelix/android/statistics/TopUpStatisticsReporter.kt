/*
 * Gathers a few tracking values in shared preferences and sends them together. saveGaid stores a
 * single value. saveViewProfileUserId and saveTemplateMsgId each keep a short "&"-joined history
 * with the newest entry last. reportAll reads these keys plus two further watch keys and sends
 * each non-empty one as a pusermsg event through StatisticsReporter. It does not clear what it
 * sends.
 */
package com.sollelix.android.statistics

import android.text.TextUtils
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.helper.log.Logger
import com.sollelix.android.common.utils.SharedPrefsUtil

/**
 * 本地保存数据，统一上报
 */
object TopUpStatisticsReporter {

    @JvmStatic
    fun saveGaid(gaid: String) {
        if (TextUtils.isEmpty(gaid)) return
        SharedPrefsUtil.putValue(AppHelper.getContext(),"SP_GAID", gaid)
    }

    @JvmStatic
    fun saveViewProfileUserId(toUserId: Int) {
        // A zero id is skipped and never recorded.
        if (toUserId == 0) return
        var hostStr = SharedPrefsUtil.getValue(AppHelper.getContext(),"SP_VIEW_PROFILE_USER_IDS", "") as String
        // Splitting an empty store yields one empty string, which the loop skips, so "" plus 7 is
        // saved as "7".
        val tempHosts = ArrayList(hostStr.split("&"))
        var count = 0
        val builder = StringBuffer()
        // Walks from newest to oldest, inserting each distinct other id before the count check, so
        // at most four earlier ids survive. For example, "1&2&3&4&5" plus 3 keeps 5, 4 and 2, then
        // inserts 1 and breaks, giving "1&2&4&5&3".
        for (index in tempHosts.size-1 downTo 0){
            if (!TextUtils.isEmpty(tempHosts[index]) && tempHosts[index] != toUserId.toString()){
                builder.insert(0, tempHosts[index]+"&")
                if (count < 3){
                    count++
                }else{
                    break
                }
            }
        }
        // The new id always goes last, so an id already present moves to the end instead of
        // appearing twice.
        builder.append(toUserId)
        hostStr = builder.toString()
        SharedPrefsUtil.putValue(AppHelper.getContext(), "SP_VIEW_PROFILE_USER_IDS", hostStr)
    }

    @JvmStatic
    fun saveTemplateMsgId(msgId:String?){
        if (TextUtils.isEmpty(msgId)) return
        var msgIdStr = SharedPrefsUtil.getValue(AppHelper.getContext(), "SP_LAST_RECEIVE_TEMPLATE_MSG_ID", "") as String
        val tempMsgIds = ArrayList(msgIdStr.split("&"))
        var count = 0
        val builder = StringBuffer()
        for (index in tempMsgIds.size-1 downTo 0){
            // Same trimming as for profile ids: up to four earlier distinct ids are kept and this
            // one is appended last.
            if (!TextUtils.isEmpty(tempMsgIds[index]) && tempMsgIds[index] != msgId){
                builder.insert(0, tempMsgIds[index]+"&")
                if (count < 3){
                    count++
                }else{
                    break
                }
            }
        }
        builder.append(msgId)
        msgIdStr = builder.toString()
        SharedPrefsUtil.putValue(AppHelper.getContext(), "SP_LAST_RECEIVE_TEMPLATE_MSG_ID", msgIdStr)
    }

    /**
     * 主动上报本地保存的埋点数据
     */
    @JvmStatic
    fun reportAll() {
        // Each key is read with "" as the default and sent only when non-empty, one event per key,
        // in this order.
        val gaid = SharedPrefsUtil.getValue(AppHelper.getContext(), "SP_GAID", "") as String
        if (!TextUtils.isEmpty(gaid)){
            StatisticsReporter.reportSimpleEvent(AppHelper.getContext(), "pusermsg", "gaid", gaid)
        }

        val hostIds = SharedPrefsUtil.getValue(AppHelper.getContext(), "SP_VIEW_PROFILE_USER_IDS", "") as String
        if (!TextUtils.isEmpty(hostIds)){
            StatisticsReporter.reportSimpleEvent(AppHelper.getContext(), "pusermsg", "hostuid", hostIds)
        }

        val videoNames = SharedPrefsUtil.getValue(AppHelper.getContext(), "SP_ACT_WATCH_VIDEO", "") as String
        if (!TextUtils.isEmpty(videoNames)){
            StatisticsReporter.reportSimpleEvent(AppHelper.getContext(), "pusermsg", "videoname", videoNames)
        }

        val audioNames = SharedPrefsUtil.getValue(AppHelper.getContext(), "SP_ACT_WATCH_AUDIO", "") as String
        if (!TextUtils.isEmpty(audioNames)){
            StatisticsReporter.reportSimpleEvent(AppHelper.getContext(), "pusermsg", "videoname", audioNames)
        }

        val msgIds = SharedPrefsUtil.getValue(AppHelper.getContext(), "SP_LAST_RECEIVE_TEMPLATE_MSG_ID", "") as String
        if (!TextUtils.isEmpty(msgIds)){
            StatisticsReporter.reportSimpleEvent(AppHelper.getContext(), "pusermsg", "msgid", msgIds)
        }

        Logger.debug("TopUpStatistic", "gaid:$gaid---hostIds:$hostIds----videoName：$videoNames-----audioNames：$audioNames-----msgIds:$msgIds")
    }
}
