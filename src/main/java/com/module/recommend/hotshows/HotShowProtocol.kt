/*
 * Talks to the recommend video service: it loads pages of hot shows, loads one user's videos and
 * sends likes. It also keeps a per-user count of watched videos, both in memory and in shared
 * preferences. increaseWatchCount raises the count and marks it pending. The next fetchHotShows
 * posts that count before it requests the page. The page response carries the server's count, and
 * saveWatchCount merges it so the larger value wins.
 */
package com.module.recommend.hotshows

import android.text.TextUtils
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.helper.log.Logger
import com.sollelix.android.common.utils.SharedPrefsUtil
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.base.BaseProtocol
import com.sollelix.android.protocols.base.FailEntity
import com.sollelix.android.protocols.base.ProtocolCallback
import com.sollelix.android.protocols.base.ResultEntity
import com.sollelix.android.protocols.base.ServerUrls
import com.sollelix.android.protocols.base.SortedMap
import com.module.recommend.hotshows.entity.HotSHowEntity
import org.json.JSONObject
import kotlin.math.max

class HotShowProtocol : BaseProtocol() {

    private val tag = "HotShowProtocol"
    /**
     * Sent as the "size" parameter of every hot-show page request.
     */
    private val pageSize = 16
    /**
     * Built once from the user id at construction, so each user's count is stored under its own
     * key.
     */
    private val watchCountKey = "hotshows_video_watch_count_" + UserSession.getUserId()
    private var watchCount: Int = 0
    /**
     * True once the count has grown locally and has not yet been posted or overtaken by a higher
     * server count.
     */
    private var reportPending = false

    init {
        // The properties above are set first, so this takes the stored count, or 0 when none is
        // stored.
        watchCount = max(
            watchCount,
            SharedPrefsUtil.getValue(AppHelper.getApplication(), watchCountKey, 0) as Int
        )
        Logger.debug(tag, "findWatchCount: $watchCount")
    }

    fun fetchHotShows(page: Int, listener: HotShowsListener) {
        val url = ServerUrls.getCloudacUrl()
        if (TextUtils.isEmpty(url)) {
            listener.onFail(FailEntity(-1, ""))
            return
        }
        val url2 = "$url/mohang/gappserv/videoRcmd/videos"
        val sortedMap = SortedMap()
        sortedMap.put("page", page.toString())
        sortedMap.put("size", pageSize.toString())
        // The page request is wrapped so that any pending count is posted before it goes out; with
        // nothing to post, it runs at once.
        reportWatchCount {
            requestMap(url2, sortedMap, object : ProtocolCallback {
                override fun onSuccess(entity: ResultEntity?) {
                    // A null result entity calls neither listener method.
                    if (entity != null) {
                        val json = JSONObject(entity.body)
                        // A missing "video_watch_count" reads as 0, which leaves the kept count
                        // as it is.
                        val watchCount = json.optInt("video_watch_count")
                        this@HotShowProtocol.saveWatchCount(watchCount)
                        var result: List<HotSHowEntity?>? = null
                        try {
                            result = parseObjectListByKey(json.getString("items"), "", HotSHowEntity::class.java)
                        } catch (e: Exception) {
                            Logger.errorWithCaller(tag, e)
                        } finally {
                            // Runs even when parsing fails, and then hands the listener null in
                            // place of a list.
                            listener.onSuccess(result)
                        }
                    }
                }

                override fun onFailure(entity: FailEntity?) {
                    listener.onFail(entity!!)
                }
            })
        }
    }

    fun getWatchCount(): Int {
        return watchCount
    }

    fun increaseWatchCount() {
        watchCount += 1
        SharedPrefsUtil.putValue(AppHelper.getApplication(), watchCountKey, watchCount)
        // The new count is stored at once but is only sent on the next report.
        reportPending = true
        Logger.debug(tag, "increaseWatchCount: $watchCount")
    }

    // Sends a pending watch count first; when nothing is pending the block runs right away.
    private fun reportWatchCount(block: (() -> Unit)?) {
        val url = ServerUrls.getCloudacUrl()
        if (TextUtils.isEmpty(url) || watchCount <= 0 || !reportPending) {
            block?.invoke()
        } else if (UserSession.isLoggedIn()) {
            // Cleared before posting, so another call made while this post is in flight goes
            // straight to its block.
            reportPending = false
            Logger.debug(tag, "reportWatchCount: $watchCount")
            val url2 = "$url/mohang/gappserv/videoRcmd/report"
            val sortedMap = SortedMap()
            sortedMap.put("video_watch_count", watchCount.toString())
            postForm(url2, sortedMap, ReportCallback(block))
        } else {
            block?.invoke()
        }
    }

    fun likeVideo(videoId: String, callback: HotShowsActions) {
        val url = "${ServerUrls.getCloudacUrl()}/mohang/gappserv/video/like"
        val sortedMap = SortedMap()
        sortedMap.put("video_id", videoId)
        // The reply body is not read; LikeCallback only chooses which listener action runs.
        postForm(url, sortedMap, LikeCallback(callback))
    }

    fun fetchUserVideos(userId: Int, callback: HotShowsListener) {
        val url = ServerUrls.getCloudacUrl()
        if (TextUtils.isEmpty(url)) {
            callback.onFail(FailEntity(-1, ""))
            return
        }
        val url2 = "$url/mohang/gappserv/video/listforuser"
        val sortedMap = SortedMap()
        sortedMap.put("user_id", userId.toString())
        requestMap(url2, sortedMap, object : ProtocolCallback {
            override fun onSuccess(entity: ResultEntity?) {
                if (entity != null) {
                    val json = JSONObject(entity.body)
                    var result: List<HotSHowEntity?>? = null
                    try {
                        // User videos come under "models", not "items", and this response does not
                        // touch the watch count.
                        result = parseObjectListByKey(json.getString("models"), "", HotSHowEntity::class.java)
                    } catch (e: Exception) {
                        Logger.errorWithCaller(tag, e)
                    } finally {
                        callback.onSuccess(result)
                    }
                }
            }

            override fun onFailure(entity: FailEntity?) {
                callback.onFail(entity!!)
            }
        })
    }

    // Keeps the larger of the local and server counts; a higher server count needs no report.
    private fun saveWatchCount(count: Int) {
        // Example: local 5, stored 5 and server 8 give 8, which is stored and clears pending;
        // server 3 leaves 5 and the pending flag as they were.
        watchCount = max(watchCount, count)
        val previousCount = SharedPrefsUtil.getValue(AppHelper.getApplication(), watchCountKey, 0) as Int
        if (previousCount < watchCount) {
            SharedPrefsUtil.putValue(AppHelper.getApplication(), watchCountKey, watchCount)
            reportPending = false
        }
        // If the stored value is ahead of memory, memory catches up to it.
        watchCount = max(watchCount, previousCount)
        Logger.debug(tag, "saveWatchCount: $watchCount")
    }

    /**
     * Calls the follow-up block on success and on failure alike, so a failed report never holds
     * back the page request.
     */
    internal class ReportCallback(private val block: (() -> Unit)?) : ProtocolCallback {
        override fun onSuccess(entity: ResultEntity?) {
            block?.invoke()
        }

        override fun onFailure(entity: FailEntity?) {
            block?.invoke()
        }
    }

    internal class LikeCallback(private val callback: HotShowsActions) : ProtocolCallback {
        override fun onSuccess(entity: ResultEntity?) {
            callback.loadMore()
        }

        override fun onFailure(entity: FailEntity?) {
            callback.refresh()
        }
    }

    companion object {
        fun flushWatchCount(protocol: HotShowProtocol) {
            // Posts a pending count with no follow-up work.
            protocol.reportWatchCount(null)
        }
    }
}
