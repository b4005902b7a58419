/*
 * Keeps the private chat socket alive by tying it to EventBus events. register subscribes this
 * singleton at most once until unregister, then asks PrivateChatSocketManager to ensure a
 * connection. From then on, bus events drive release, reconnect, connect after login and handling
 * of incoming messages. unregister only detaches from the bus and leaves the socket as it is.
 */
package com.sollelix.android.global.chat

import com.sollelix.android.chat.socket.ChatMessageHandler
import com.sollelix.android.chat.socket.PrivateChatSocketManager
import com.sollelix.android.common.eventbus.EventWrapper
import com.sollelix.android.common.helper.log.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Keeps the private chat socket connected and dispatches its socket events.
 */
object PrivateChatManager {

    @JvmField
    val instance = this

    private val TAG = PrivateChatManager::class.java.simpleName

    /**
     * Changed only inside the synchronized register and unregister, so repeated register calls
     * neither subscribe twice nor connect again.
     */
    @Volatile
    private var isRegistered = false

    @Synchronized
    fun register(){
        if (!isRegistered){
            isRegistered = true
            // Subscribing before connecting means the handler is already in place for any event
            // the connection attempt posts.
            EventBus.getDefault().register(this)
            connectPrivateChat()
        }
    }

    private fun connectPrivateChat() {
        Logger.debug(TAG,"onStartCommand->startPrivateChatLogic->checkPrivateChatSocketConnection")
        PrivateChatSocketManager.instance.ensureConnected()
    }

    /**
     * Clearing the flag lets a later register subscribe and connect again.
     */
    @Synchronized fun unregister(){
        isRegistered = false
        EventBus.getDefault().unregister(this)
    }

    /**
     * Always delivered on the main thread. A null event or any code other than the four below
     * falls through the when and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusMainThread(event: EventWrapper<*>?) {
        when (event?.eventCode) {
            4099 -> PrivateChatSocketManager.instance.release()
            // MSG_SOCKET_PRIVATE_CHAT_NOTIFY_MESSAGE
            8196 -> {
                Logger.debug(TAG ,"handlePrivateChatLogic MSG_SOCKET_PRIVATE_CHAT_NOTIFY_MESSAGE")
                // Expects the 8196 payload to be a JSONObject, which is passed whole to
                // ChatMessageHandler.
                val jsonObject = event?.data as JSONObject
                ChatMessageHandler.handleCommand(jsonObject)
            }
            // MSG_SOCKET_RECONNECT_PRIVATE_CHAT
            8195 -> {
                Logger.debug(TAG ,"MSG_SOCKET_RECONNECT_PRIVATE_CHAT handlePrivateChatLogic startPrivateChatSocket")
                PrivateChatSocketManager.instance.reconnectSocket()
            }
            // MSG_PRO_USER_THIRD_LOGIN_SUCCESS
            12289 -> {
                Logger.debug(TAG ,"MSG_PRO_USER_THIRD_LOGIN_SUCCESS handlePrivateChatLogic startPrivateChatSocket")
                // Uses ensureConnected, the same entry as register, rather than reconnectSocket as
                // 8195 does.
                connectPrivateChat()
            }
        }
    }
}
