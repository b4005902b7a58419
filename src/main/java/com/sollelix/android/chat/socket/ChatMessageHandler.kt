/*
 * Routes each JSON command from the chat socket by its "cmd" field. Chat, gift and batch messages
 * are parsed into NotifyChatMessage objects, acknowledged to the server and put in a shared
 * concurrent queue; call, billing and task commands are posted straight to EventBus as
 * EventWrapper codes. Each enqueue posts a handler message, and its callback calls drainQueue,
 * which starts DrainRunnable on TaskManager. DrainRunnable moves the whole queue into
 * conversation, user and message stores and then posts update events. The syncing flag lets one
 * drain run at a time, and each drain re-triggers itself so that messages queued meanwhile are not
 * left behind.
 */
package com.sollelix.android.chat.socket

import android.os.Handler
import com.sollelix.android.common.eventbus.EventWrapper
import com.sollelix.android.common.helper.DelayedHandler
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.helper.log.Logger
import com.sollelix.android.common.helper.redpoint.RedPointManager
import com.sollelix.android.common.manager.TaskManager
import com.sollelix.android.common.utils.SharedPrefsUtil
import com.sollelix.android.database.ChatMessageStore
import com.sollelix.android.database.ConversationStore
import com.sollelix.android.database.UserStore
import com.sollelix.android.database.entity.CMessage
import com.sollelix.android.database.entity.CUser
import com.sollelix.android.database.entity.Conversation
import com.sollelix.android.global.chat.ChatNotifyHelper
import com.sollelix.android.global.chat.ChatUserFetcher
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.GoogleApiProtocol
import com.sollelix.android.statistics.StatisticsReporter
import com.sollelix.android.statistics.TopUpStatisticsReporter
import com.sollelix.android.websocket.PMSocketManager
import com.sollelix.android.websocket.WsPayload
import com.sollelix.android.websocket.entity.NotifyBillsLackMessage
import com.sollelix.android.websocket.entity.NotifyCallRealStartMessage
import com.sollelix.android.websocket.entity.NotifyChatMessage
import com.sollelix.android.websocket.entity.NotifyConfirmInviteMessage
import com.sollelix.android.websocket.entity.NotifyFinishCallMessage
import com.sollelix.android.websocket.entity.NotifyInviteCallMessage
import com.sollelix.android.websocket.entity.NotifyPurchaseMessage
import com.sollelix.android.websocket.entity.NotifyTaskMessage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.concurrent.ConcurrentLinkedQueue

object ChatMessageHandler {

    private val TAG = ChatMessageHandler::class.java.simpleName
    /**
     * The what value used both to post a drain trigger and to recognise it in the handler
     * callback.
     */
    private var syncMessageWhat = 1001
    /**
     * Preference key recording that SyncOnceRunnable has already requested the one-time sync.
     */
    private var syncAllKey = "sync_all_message"
    /**
     * Set by drainQueue before it submits DrainRunnable and cleared at the end of
     * DrainRunnable.run, so further triggers do nothing while a drain is running.
     */
    private var syncing = false
    /**
     * Set only by SyncCallback on a zero rst, after which requestSync sends nothing.
     */
    private var synced = false
    /**
     * Concurrent queue, because handleCommand adds to it while DrainRunnable polls it on a
     * TaskManager thread.
     */
    private val pendingMessages: ConcurrentLinkedQueue<NotifyChatMessage> = ConcurrentLinkedQueue()
    /**
     * The callback acts only on syncMessageWhat and returns true for every message, so each
     * message counts as handled.
     */
    private val handler: DelayedHandler = DelayedHandler(Handler.Callback { msg ->
        if (msg.what == syncMessageWhat) {
            drainQueue()
        }
        true
    })


    /**
     * Synchronized, so commands are dispatched one at a time. Only the first comparison ignores
     * case; the other commands must match exactly, and an unknown cmd does nothing.
     */
    @Synchronized
    fun handleCommand(recvMsg: JSONObject) {
        val cmd = recvMsg.optString("cmd")
        Logger.debug(TAG, "handleReceiveChatMessage recvMsg=$recvMsg")
        if ("receiveChatMessage".equals(cmd, true)) {
            // storeMessage parses the JSON itself, queues it and acknowledges it; the same JSON is
            // then parsed again here for recordMessage.
            storeMessage(recvMsg)
            val msgData = NotifyChatMessage.fromJson(recvMsg)
            if (msgData != null) {
                recordMessage(msgData.msg_data)
            }
        }
        else if ("receiveMultiChatMessage" == cmd) {
            // A batch carries its messages as a JSON array string under msg_data.datas, which Gson
            // turns into MessageContent objects.
            val recvMsgData = recvMsg.optJSONObject("msg_data")
            if (recvMsgData != null) {
                val datas = recvMsgData.optString("datas")
                val msgListData: List<NotifyChatMessage.MessageContent>? = Gson().fromJson(datas, object : TypeToken<List<NotifyChatMessage.MessageContent?>?>() {}.type)
                val msgList: MutableList<NotifyChatMessage> = ArrayList()
                // If Gson yields null, msgList stays empty and only the drain trigger below has
                // any effect.
                if (msgListData != null) {
                    for (data in msgListData) {
                        // Each content is wrapped in a fresh NotifyChatMessage so that the batch
                        // fits the same queue and notify APIs as single messages.
                        val msgData: NotifyChatMessage = NotifyChatMessage()
                        msgData.msg_data = data
                        msgList.add(msgData)
                    }
                }
                pendingMessages.addAll(msgList)
                // Removing any pending trigger before sending collapses a burst of enqueues into
                // one drain request.
                handler.removeMessages(syncMessageWhat)
                handler.sendEmptyMessage(syncMessageWhat)
                Logger.error(TAG, "receiveMutliMeesgae,size:" + msgList.size)
                if (msgList.isNotEmpty()) {
                    // The whole batch is acknowledged in one call, and only when it holds at least
                    // one message.
                    PMSocketManager.getInstance().sendNotifyList(msgList, BatchReportCallback())
                }
                recordMessages(msgListData)
            }
        }
        else if ("onInviteCall" == cmd) {
            val msgData = NotifyInviteCallMessage.fromJson(recvMsg)
            if (msgData != null) {
                EventBus.getDefault().post(EventWrapper<Any?>(8206, msgData))
            }
            // An invite is stored and acknowledged after its event is posted, even if parsing for
            // the event failed.
            storeMessage(recvMsg)
        }
        else if ("onConfirmCallInvite" == cmd) {
            val msgData = NotifyConfirmInviteMessage.fromJson(recvMsg)
            if (msgData != null) {
                EventBus.getDefault().post(EventWrapper<Any?>(8207, msgData))
            }
        }
        else if ("onFinishCall" == cmd) {
            val msgData = NotifyFinishCallMessage.fromJson(recvMsg)
            if (msgData != null) {
                EventBus.getDefault().post(EventWrapper<Any?>(8208, msgData))
            }
        }
        else if ("onCallRealStart" == cmd) {
            val msgData = NotifyCallRealStartMessage.fromJson(recvMsg)
            if (msgData != null) {
                EventBus.getDefault().post(EventWrapper<Any?>(8212, msgData))
            }
        }
        else if ("onLackAccountCoin" == cmd) {
            val msgData = NotifyBillsLackMessage.fromJson(recvMsg)
            if (msgData != null) {
                EventBus.getDefault().post(EventWrapper<Any?>(8214, msgData))
            }
        }
        else if ("onPayPromotion" == cmd) {
            EventBus.getDefault().post(EventWrapper<Any?>(12300))
        }
        else if ("onNewVipTask" == cmd) {
            val msgData = NotifyTaskMessage.fromJson(recvMsg)
            // Unlike the other branches, the task message is posted without a null check.
            EventBus.getDefault().post(EventWrapper<Any?>(12301, msgData))
        }
        else if ("onGainNewVipBonus" == cmd) {
            EventBus.getDefault().post(EventWrapper<Any?>(8233))
        }
        else if ("onPurchaseSuccess" == cmd) {
            Logger.debug(TAG, "onPurchaseSuccess")
            // The raw purchase JSON is reported before it is parsed, so even a message that fails
            // to parse leaves a record.
            StatisticsReporter.reportTempEvent(AppHelper.getContext(), "app-log", "user", "socket", "onPurchaseSuccess", recvMsg.toString(), null)
            val msgData = NotifyPurchaseMessage.fromJson(recvMsg)
            if (msgData != null && msgData.msg_data != null) {
                Logger.debug(TAG, "onPurchaseSuccess->trackPurchaseEvent")
                // The message id is sent back to the server, and PurchaseCallback handles the
                // reply.
                PMSocketManager.getInstance().sendByName(msgData.msg_data.msg_id, PurchaseCallback(msgData))
            }
        }
        else if ("onReceiveGift" == cmd) {
            val msgData = NotifyChatMessage.fromJson(recvMsg)
            if (msgData != null) {
                // The gift's send_scene picks the route: "chat" gifts go to the message queue,
                // while video and voice call gifts both post code 8231. A null or other scene
                // drops the gift.
                if ("chat" == msgData.msg_data.gift_info?.send_scene) {
                    storeMessage(recvMsg)
                }
                else if ("video_call" == msgData.msg_data.gift_info?.send_scene) {
                    EventBus.getDefault().post(EventWrapper<Any?>(8231, msgData))
                }
                else if ("voice_call" == msgData.msg_data.gift_info?.send_scene) {
                    EventBus.getDefault().post(EventWrapper<Any?>(8231, msgData))
                }
            }
        }
        else if ("onRequireGift" == cmd) {
            val msgData = NotifyChatMessage.fromJson(recvMsg)
            if (msgData != null) {
                // Same routing as onReceiveGift, but call scenes post code 8232.
                if ("chat" == msgData.msg_data.gift_info?.send_scene) {
                    storeMessage(recvMsg)
                }
                else if ("video_call" == msgData.msg_data.gift_info?.send_scene) {
                    EventBus.getDefault().post(EventWrapper<Any?>(8232, msgData))
                }
                else if ("voice_call" == msgData.msg_data.gift_info?.send_scene) {
                    EventBus.getDefault().post(EventWrapper<Any?>(8232, msgData))
                }
            }
        }
    }

    private fun recordMessages(msgList: List<NotifyChatMessage.MessageContent>?) {
        if (msgList != null) {
            for (msg in msgList) {
                recordMessage(msg)
            }
        }
    }

    /**
     * Only messages of type 3 have their msg_id saved; null and other types are skipped.
     */
    private fun recordMessage(msg: NotifyChatMessage.MessageContent?) {
        if (msg != null && msg.type == 3) {
            TopUpStatisticsReporter.saveTemplateMsgId(msg.msg_id)
        }
    }

    /**
     * Runs SyncOnceRunnable off the calling thread.
     */
    fun syncAllMessages() {
        TaskManager.getInstance().execute(SyncOnceRunnable)
    }

    /**
     * Sends a heartbeat whose reply, through SyncCallback, marks the sync done; once synced is
     * true, nothing is sent.
     */
    fun requestSync() {
        if (!synced) {
            PMSocketManager.getInstance().sendHeartbeat(SyncCallback())
        }
    }

    class SyncCallback : WsPayload() {

        override fun fillMessage(recvMsg: JSONObject) {
            // An rst of 0 counts as success; any other value, including a missing field read as 0
            // by optInt, only differs in what is logged.
            val rst = recvMsg.optInt("rst")
            if (rst == 0) {
                synced = true
                Logger.debug(TAG, "syncMessage success")
            }
            else {
                Logger.error(TAG, "syncMessage fail" + rst)
            }
        }
    }

    /**
     * A message that fails to parse is neither queued nor acknowledged.
     */
    private fun storeMessage(recvMsg: JSONObject) {
        val msgData: NotifyChatMessage? = NotifyChatMessage.fromJson(recvMsg)
        if (msgData != null) {
            enqueueMessage(msgData)
            reportReceived(msgData)
        }
    }

    private fun reportReceived(msgData: NotifyChatMessage?) {
        msgData ?: return
        // Acknowledges a single message; the reply is only logged.
        PMSocketManager.getInstance().sendNotify(msgData, object : WsPayload() {

            override fun fillMessage(recvMsg: JSONObject) {
                val rst: Int = recvMsg.optInt("rst")
                if (rst == 0) {
                    Logger.debug(TAG, "reportReceiverMessage success msg_id:" + msgData.msg_data.msg_id)
                }
                else {
                    Logger.error(TAG, "reportReceiverMessage failed rst:" + rst)
                }
            }
        })
    }

    /**
     * Same collapse-then-trigger step as the batch path, so single and batch messages share one
     * drain.
     */
    private fun enqueueMessage(msgData: NotifyChatMessage?) {
        msgData ?: return
        pendingMessages.add(msgData)
        handler.removeMessages(syncMessageWhat)
        handler.sendEmptyMessage(syncMessageWhat)
    }

    /**
     * Runs in the handler callback. It returns at once if the queue is empty or a drain is in
     * progress, and it sets syncing before submitting, so two triggers in a row start only one
     * DrainRunnable.
     */
    fun drainQueue() {
        if (pendingMessages.isEmpty()) {
            return
        }
        if (syncing) {
            return
        }
        syncing = true
        TaskManager.getInstance().execute(DrainRunnable)
    }

    /**
     * Handles the server's reply to a batch acknowledgement by logging it only.
     */
    class BatchReportCallback : WsPayload() {

        override fun fillMessage(recvMsg: JSONObject) {
            val rst: Int = recvMsg.optInt("rst")
            if (rst == 0) {
                Logger.debug(TAG, "reportReceiveBatchMessage success")
            }
            else {
                Logger.error(TAG, "reportReceiveBatchMessage failed rst:" + rst)
            }
        }
    }

    /**
     * Handles the reply to a purchase echo. On rst 0, a "FB" platform sends an AppsFlyer event and
     * a "GG" platform reports in_app_purchase through GoogleApiProtocol. The statistics event at
     * the end is sent for every reply, whatever rst is.
     */
    class PurchaseCallback(val msgData: NotifyPurchaseMessage) : WsPayload() {

        override fun fillMessage(recvMsg: JSONObject) {
            val rst: Int = recvMsg.optInt("rst")
            Logger.debug(TAG, "trackPurchaseEvent->onResponse->rst:" + rst)
            if (rst == 0 && msgData.msg_data.ads_platform != null) {
                if ("FB" == msgData.msg_data.ads_platform) {
                    val facebookInfo = mapOf("fb_event_purchase" to msgData.msg_data.amount)
                    AppHelper.onAppsFlyerMessage("fb_event_purchase")
                    Logger.debug(TAG, "FB->trackPurchaseEvent->onResponse->rst:" + rst)
                }
                else if ("GG" == msgData.msg_data.ads_platform) {
                    Logger.debug(TAG, "GG->trackPurchaseEvent->onResponse->rst:" + rst)
                    val protocol = GoogleApiProtocol()
                    protocol.reportEvent(AppHelper.getContext(), "in_app_purchase", null)
                }
            }
            StatisticsReporter.reportTempEvent(AppHelper.getContext(), "app-log", "user", "socket", "reportReceivePurchaseMsg", "msg_id:" + msgData.msg_data.msg_id + " rst:" + rst, null)
        }
    }

    /**
     * Empties the queue in one pass and hands the messages to
     * ChatNotifyHelper.applyChatNotifications together with three empty lists, which are read
     * afterwards as its output: conversations, users and messages to persist.
     */
    object DrainRunnable : Runnable {
        override fun run() {
            try {
                if (!pendingMessages.isEmpty()) {
                    val sessions = ArrayList<CMessage>()
                    val lastChats = ArrayList<Conversation>()
                    val users = ArrayList<CUser>()
                    val msgList = ArrayList<NotifyChatMessage>()
                    var msgData: NotifyChatMessage?
                    while (true) {
                        // Polls until null instead of copying, so messages added during this loop
                        // are still taken in this pass.
                        msgData = pendingMessages.poll()
                        if (msgData == null) {
                            break
                        }
                        msgList.add(msgData)
                    }
                    ChatNotifyHelper.applyChatNotifications(msgList, lastChats, users, sessions)
                    if (!lastChats.isEmpty()) {
                        ConversationStore.upsertConversations(UserSession.getUserId(), lastChats)
                    }
                    if (!users.isEmpty()) {
                        UserStore.getInstance().saveUsers(UserSession.getUserId(), users)
                    }
                    if (!sessions.isEmpty()) {
                        // Messages are saved before event 8203 is posted and before the unread
                        // check, so listeners and the red point see the stored state.
                        ChatMessageStore.syncMessages(UserSession.getUserId(), sessions)
                        EventBus.getDefault().post(EventWrapper<Any?>(8203, sessions))
                        val hasPrivateUnread = ChatMessageStore.hasUnreadMessages(UserSession.getUserId())
                        RedPointManager.getInstance().setPrivateChatNew(hasPrivateUnread)
                    }
                    if (!lastChats.isEmpty()) {
                        EventBus.getDefault().post(EventWrapper<Any?>(8221, lastChats))
                    }
                    // Users named in the changed conversations who are missing locally are fetched
                    // and cached.
                    val missingUserIds: List<Int> = ChatNotifyHelper.findMissingUserIds(lastChats)
                    ChatUserFetcher.fetchAndCacheUsers(missingUserIds)
                }
            }
            catch (e: Exception) {
                // The catch lets the reset below run even when a store call throws; otherwise
                // syncing would stay true and no later drain would start.
                e.printStackTrace()
            }
            // Clearing syncing and re-triggering drains anything enqueued while this run held the
            // flag. If the queue is empty, drainQueue returns at once, which ends the cycle.
            syncing = false
            handler.removeMessages(syncMessageWhat)
            handler.sendEmptyMessage(syncMessageWhat)
        }
    }

    object SyncOnceRunnable : Runnable {
        override fun run() {
            // The preference flag makes the sync request happen at most once per install's stored
            // preferences.
            val isSync = SharedPrefsUtil.getValue(AppHelper.getContext(), syncAllKey, false) as Boolean
            if (!isSync) {
                requestSync()
                // The flag is written right after the heartbeat is sent, without waiting for
                // SyncCallback's reply.
                SharedPrefsUtil.putValue(AppHelper.getContext(), syncAllKey, true);
            }
        }
    }
}
