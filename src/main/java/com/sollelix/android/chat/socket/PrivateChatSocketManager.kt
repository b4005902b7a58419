/*
 * Keeps one private chat websocket open and logged in for the signed-in user. A connection runs in
 * a fixed chain: fetchSocketAddr asks ChatServerProtocol for an address, GetSocketAddrCallback
 * passes it to startSocket, SocketStateListener.onConnected sends the login, and LoginCallback
 * records the result, marks the socket ready and syncs messages. The steps share socketState,
 * using the codes listed on that field, and hasLoginSuccess. A Timer re-runs the same steps every
 * CHECK_INTERVAL while the user stays logged in. release stops the timer and the socket;
 * ensureConnected or reconnectSocket starts them again.
 */
package com.sollelix.android.chat.socket

import com.sollelix.android.common.helper.log.Logger
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.ChatServerProtocol
import com.sollelix.android.protocols.base.FailEntity
import com.sollelix.android.protocols.entity.ChatSocketAddrEntity
import com.sollelix.android.websocket.PMSocketManager
import com.sollelix.android.websocket.PMWebSocketClient
import com.sollelix.android.websocket.WsPayload
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

object PrivateChatSocketManager {

    @JvmField
    val instance = this

    private val TAG = PrivateChatSocketManager::class.java.simpleName
    private val socketAddrFetcher = ChatServerProtocol()
    /**
     * Used as both the first delay and the period of the check timer: the first check runs 5000 ms
     * after the timer starts, then every 5000 ms.
     */
    private val CHECK_INTERVAL = 5000L

    // 0 idle, 1 fetching address, 2 address ok, 3 address failed, 4 connecting,
    // 5 connected, 6 disconnected, 7 logging in, 8 login success, 9 login failed
    @Volatile
    private var socketState = 0
    /**
     * Set true only by LoginCallback when rst is 0, and cleared by stopSocket, resetState and both
     * failure callbacks.
     */
    @Volatile
    private var hasLoginSuccess = false
    private var statusMessage = ""
    private var reconnectCount = 0
    private var checkTimer: Timer? = null
    /**
     * release sets this before cancelling the timer, so a timer run already in progress skips both
     * reconnect and login.
     */
    private var isTimerStopped = true

    /**
     * An open socket that has not yet logged in still counts as not connected here.
     */
    private val isPrivateChatConnected: Boolean
        get() = hasLoginSuccess && PMSocketManager.getInstance().isConnected()

    @Synchronized
    fun ensureConnected() {
        startCheckTimer()
        if (UserSession.isLoggedIn() && !isPrivateChatConnected) {
            // force is true only from state 0, as after release or a fresh start. From state 6
            // (disconnected) force is false, and startSocket goes ahead only because the
            // disconnect already cleared hasLoginSuccess.
            val shouldFetchAddr = socketState == 0
            reconnectWithTimer(shouldFetchAddr)
        }
        Logger.debug(TAG, "hasLoginSuccess=$hasLoginSuccess")
    }

    @Synchronized
    fun release() {
        Logger.debug(TAG, "PrivateChatSocketManager release")
        // After resetState the state is 0 again, so the next ensureConnected fetches with force.
        resetState()
        isTimerStopped = true
        checkTimer?.cancel()
        checkTimer = null
        stopSocket()
    }

    @Synchronized
    fun reconnectSocket() {
        if (!UserSession.isLoggedIn()) return
        lastReconnectTime = System.currentTimeMillis()
        Logger.debug(TAG, "reconnectSocket")
        // A manual reconnect always forces, so startSocket replaces even a logged-in socket.
        reconnectCount++
        reconnectWithTimer(shouldFetchAddr = true)
    }

    // --- Private methods ---

    @Synchronized
    private fun fetchSocketAddr(force: Boolean) {
        if (!UserSession.isLoggedIn()) {
            socketState = 0
            return
        }
        // State 4 means a connect is already in flight; starting another would open a second
        // socket.
        if (socketState == 4) {
            Logger.debug(TAG, "fetchSocketAddr return, socket connecting")
            return
        }
        socketState = 1
        val callback = GetSocketAddrCallback(force)
        // The result arrives on GetSocketAddrCallback, which carries force on to startSocket.
        socketAddrFetcher.getChatServer(callback)
    }

    @Synchronized
    private fun startSocket(serverEntity: ChatSocketAddrEntity?, force: Boolean) {
        // Without force a live, logged-in session is kept; force lets it be torn down and
        // replaced.
        if (hasLoginSuccess && !force) {
            Logger.debug(TAG, "startSocket return,hasLoginSuccess=$hasLoginSuccess")
            return
        }
        if (socketState == 4) {
            Logger.debug(TAG, "startSocket return,isSocketConnecting=${socketState == 4}")
            return
        }
        if (serverEntity == null) {
            Logger.debug(TAG, "startSocket return, isSocketConnecting=${socketState == 4},socketAddrEntity=$serverEntity")
            return
        }
        // stopSocket drops any old socket and clears hasLoginSuccess, so the new connection must
        // log in again.
        stopSocket()
        socketState = 4
        val socketAddr = serverEntity.webSocketAddr
        Logger.debug(TAG, "2. start connect socket, socketAddr=$socketAddr")
        // The chain continues in SocketStateListener.onConnected.
        PMSocketManager.getInstance().connect(socketAddr, SocketStateListener())
    }

    @Synchronized
    private fun loginMsgCenter() {
        // State 7 holds until LoginCallback sets 8 or 9.
        socketState = 7
        PMSocketManager.getInstance().sendByIdAndType(
            UserSession.getLoginname(),
            UserSession.getUserId(),
            LoginCallback()
        )
    }

    @Synchronized
    private fun stopSocket() {
        hasLoginSuccess = false
        Logger.debug(TAG, "private chat stopSocket")
        PMSocketManager.getInstance().disconnect()
    }

    @Synchronized
    private fun resetState() {
        statusMessage = ""
        reconnectCount = 0
        hasLoginSuccess = false
        socketState = 0
    }

    @Synchronized
    private fun reconnectWithTimer(shouldFetchAddr: Boolean) {
        fetchSocketAddr(shouldFetchAddr)
        startCheckTimer()
    }

    @Synchronized
    private fun startCheckTimer() {
        // ensureConnected and reconnectWithTimer both call this, and the null check means only one
        // timer is ever created.
        if (checkTimer == null) {
            isTimerStopped = false
            checkTimer = Timer("Timer-CheckPrivateChatSocketConnection")
            checkTimer!!.schedule(CheckConnectionTimerTask(), CHECK_INTERVAL, CHECK_INTERVAL)
        }
    }

    // --- Inner classes ---

    internal class GetSocketAddrCallback(
        private val isForceFetchAddr: Boolean
    ) : ChatServerProtocol.ChatServerCallback {

        override fun onSuccess(socketAddrEntity: ChatSocketAddrEntity) {
            socketState = 2
            statusMessage = "private chat getSocketAddr success"
            Logger.debug(TAG, "1. private chat getSocketAddr success")
            startSocket(socketAddrEntity, isForceFetchAddr)
        }

        override fun onFailure(failEntity: FailEntity) {
            socketState = 3
            statusMessage = "private chat getSocketAddr failed"
            Logger.debug(TAG, "private chat getSocketAddr failed")
        }
    }

    internal class SocketStateListener : PMWebSocketClient.ConnectionListener {
        override fun onConnected() {
            socketState = 5
            // The login goes out as soon as the socket opens; its reply is handled by
            // LoginCallback.
            loginMsgCenter()
            statusMessage = "private chat connect socket success"
            Logger.debug(TAG, "3. private chat connect socket success")
            reconnectCount = 0
        }

        override fun onDisconnected(code: Int, reason: String, remote: Boolean) {
            // Only state 4 blocks the timer, so after state 6 the next check fetches a new
            // address.
            socketState = 6
            hasLoginSuccess = false
            statusMessage = ("private chat onDisconnected, code:" + code
                    + "|reason:" + reason + "|remote:" + remote
                    + ",countReconnect=" + reconnectCount)
            Logger.debug(TAG, statusMessage)
        }

        override fun onFailure(ex: Exception?) {
            socketState = 6
            hasLoginSuccess = false
            statusMessage = if (ex != null) {
                "private chat onError, exception=" + ex.message
            } else {
                "private chat onError, exception=null"
            }
            Logger.debug(TAG, statusMessage + ",countReconnect=" + reconnectCount)
        }
    }

    internal class LoginCallback : WsPayload() {
        override fun fillMessage(response: JSONObject) {
            // optInt returns 0 when "rst" is missing or not a number, so such a response counts as
            // success.
            val retCode = response.optInt("rst")
            hasLoginSuccess = retCode == 0
            socketState = if (retCode == 0) 8 else 9
            statusMessage = "private chat login " +
                    (if (retCode == 0) "success" else "failed") +
                    ", rst=" + retCode
            Logger.debug(TAG, "4. private chat login msgCenter finish, loginResult=$retCode,response=$response")
            // A successful login marks the socket ready and syncs messages. Any failure code
            // except 1007 refetches with force, so startSocket tears down this socket and connects
            // again.
            if (hasLoginSuccess) {
                PMSocketManager.getInstance().markReady()
                ChatMessageHandler.syncAllMessages()
            } else if (retCode != 1007) {
                // result code 1007 gets no new attempt
                fetchSocketAddr(true)
            }
        }
    }

    internal class CheckConnectionTimerTask : TimerTask() {
        /**
         * This runs on the Timer's own thread, every 5 s after the first 5 s delay.
         */
        override fun run() {
            val isConnected = isPrivateChatConnected
            Logger.debug(TAG, "check private chat socketConnect timer, private caht isPrivateChatSocketConnect=$isConnected" +
                    ",timerStop=$isTimerStopped")
            // This branch rebuilds the connection when there is no logged-in socket and no connect
            // is in flight.
            if (UserSession.isLoggedIn() && !isConnected
                    && socketState != 4
                    && !isTimerStopped) {
                Logger.debug(TAG, "private chat reconnect socket by timer.")
                fetchSocketAddr(true)
            }
            // A login message is sent only for a logged-in user on a connected socket while the
            // timer runs.
            if (!hasLoginSuccess && UserSession.isLoggedIn()
                    && PMSocketManager.getInstance().isConnected()
                    && socketState != 4
                    && !isTimerStopped) {
                loginMsgCenter()
            }
        }
    }

    private var lastReconnectTime = 0L
}
