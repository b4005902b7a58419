/*
 * Loads the hot-shows video feed, handles likes, meters free viewing and starts calls to a video's
 * owner. Feed pages, or a single user's videos, come back through HotShowProtocol callbacks into
 * showsLiveData; on failure it posts null there and posts an errorInfo event. markPrompted and
 * canAccess share promptedMap and the protocol's watch count to decide whether a non-VIP user may
 * view a URL, and release flushes that count. A call error or toast leads to one fallback match
 * call with retry off, and each failure kind maps to a code exposed by the companion.
 */
package com.module.recommend.hotshows

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.sollelix.android.common.mvvm.base.BaseModel
import com.sollelix.android.common.mvvm.base.BaseViewModel
import com.sollelix.android.database.entity.CMessage
import com.sollelix.android.database.entity.CUser
import com.sollelix.android.global.ConfigManager
import com.sollelix.android.global.call.CallDispatcher
import com.sollelix.android.global.call.CallListener
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.MatchProtocol
import com.sollelix.android.protocols.base.FailEntity
import com.sollelix.android.protocols.entity.ChatUserEntity
import com.sollelix.android.protocols.entity.UserMatchResult
import com.module.recommend.hotshows.entity.HotSHowEntity
import java.util.HashMap

class HotshowsVM(app: Application) : BaseViewModel<BaseModel>(app) {

    /**
     * Page cursor sent to fetchHotShows: refresh sets it back to 1 and loadMore advances it before
     * each request.
     */
    private var page = 1
    private val showsLiveData = MutableLiveData<List<HotSHowEntity>>()
    private val likeLiveData = MutableLiveData<Pair<Boolean, HotSHowEntity>>()
    /**
     * Per URL: absent means not yet counted, false means counted but not prompted, and true means
     * prompted and frozen.
     */
    private val promptedMap = HashMap<String, Boolean>()
    private val mediaCallApi: CallDispatcher by lazy {
        CallDispatcher()
    }
    private val userMatchProtocol: MatchProtocol by lazy {
        MatchProtocol()
    }
    val hotShowsProtocol: HotShowProtocol by lazy {
        HotShowProtocol()
    }

    fun getShowsLiveData(): MutableLiveData<List<HotSHowEntity>> {
        return showsLiveData
    }

    fun getLikeLiveData(): MutableLiveData<Pair<Boolean, HotSHowEntity>> {
        return likeLiveData
    }

    fun refresh() {
        page = 1
        requestShows()
    }

    fun loadMore() {
        page++
        requestShows()
    }

    fun refreshUserShows(userId: Int) {
        // Replaces the whole list with that user's videos; as in requestShows, a failure posts
        // null to observers.
        hotShowsProtocol.fetchUserVideos(userId, object : HotShowsListener {
            override fun onSuccess(hotSHowEntities: List<HotSHowEntity>?) {
                showsLiveData.value = hotSHowEntities
            }

            override fun onFail(entity: FailEntity) {
                postFail(entity)
                showsLiveData.value = null
            }
        })
    }

    /**
     * LikeCallbackImpl changes is_like on this same entity and republishes it through
     * likeLiveData.
     */
    fun likeShow(entity: HotSHowEntity) {
        hotShowsProtocol.likeVideo(entity.video_id, LikeCallbackImpl(this, entity))
    }

    private fun postFail(entity: FailEntity) {
        errorInfo.postValue(entity)
    }

    private fun requestShows() {
        hotShowsProtocol.fetchHotShows(page, object : HotShowsListener {
            override fun onSuccess(hotSHowEntities: List<HotSHowEntity>?) {
                showsLiveData.value = hotSHowEntities
            }

            override fun onFail(entity: FailEntity) {
                postFail(entity)
                showsLiveData.value = null
            }
        })
    }

    /**
     * Only the first sighting of a URL increments the watch count, and an entry set to true never
     * changes. Example: markPrompted(u, false) counts u and stores false; calling it again with
     * false does nothing; markPrompted(u, true) then stores true.
     */
    fun markPrompted(url: String?, prompted:Boolean) {
        if (url != null) {
            var promptedState = promptedMap[url]
            if (promptedState == true) {
                return
            } else if (promptedState == null) {
                hotShowsProtocol.increaseWatchCount()
                promptedMap[url] = false
            }
            if (prompted) {
                promptedMap[url] = true
            }
        }
    }

    /**
     * VIP users always pass. Otherwise, once the watch count reaches videoRcmdFreeTimes, only URLs
     * stored as false pass, and unseen or prompted URLs are refused. Example: with 3 free times
     * and a count of 3, an unseen URL gives false.
     */
    fun canAccess(url: String): Boolean {
        if(UserSession.getCurrentUser()?.isVipValid() == true) {
            return true
        }

        if (hotShowsProtocol.getWatchCount() >= ConfigManager.getInstance().videoRcmdFreeTimes) {
            return promptedMap[url] == false
        } else {
            return true
        }
    }

    /**
     * Hands the accumulated watch count to HotShowProtocol.flushWatchCount.
     */
    fun release() {
        HotShowProtocol.flushWatchCount(hotShowsProtocol)
    }

    fun startChat(hotSHowEntity: HotSHowEntity) {
        val userEntity = ChatUserEntity()
        userEntity.user_id = hotSHowEntity.user_id
        userEntity.loginname = hotSHowEntity.nick_name
        userEntity.avatar = hotSHowEntity.avatar
        userEntity.sex = hotSHowEntity.sex
        userEntity.age = hotSHowEntity.age
        // Calls the owner with call type 6 and retry on, so one failure can fall back to
        // requestUserMatch.
        sendMessage(
            hotSHowEntity.user_id,
            hotSHowEntity.avatar,
            hotSHowEntity.nick_name,
            hotSHowEntity.age,
            hotSHowEntity.sex,
            6,
            true,
        )
    }

    private fun sendMessage(
        userId: Int,
        avatar: String,
        nickname: String,
        age: Int,
        sex: Int,
        callType: Int,
        enableRetry: Boolean,
    ) {
        val receiveUser = CUser()
        receiveUser.ownerId = UserSession.getUserId()
        receiveUser.userId = userId
        receiveUser.avater = avatar
        receiveUser.name = nickname
        receiveUser.age = age
        receiveUser.sex = sex
        mediaCallApi.callUser(
            callType,
            receiveUser,
            object : CallListener {
                override fun onStarted() {
                }

                // A from value of 6 maps to codeMediaCall (topupRequiredCode); any other value
                // maps to codeHotShows (topupLimitCode).
                override fun onCoinsShort(from: Int) {
                    if (from == 6) {
                        postFail(FailEntity(codeMediaCall, ""))
                    } else {
                        postFail(FailEntity(codeHotShows, ""))
                    }
                }

                override fun onVipRequired(
                    msg: CMessage?,
                    from: Int
                ) {
                    // A from value of 6 maps to codeUserMatch (vipRequiredCode); any other value
                    // maps to codeChat (vipLimitCode).
                    if (from == 6) {
                        postFail(FailEntity(codeUserMatch, ""))
                    } else {
                        postFail(FailEntity(codeChat, ""))
                    }
                }

                override fun onError(
                    errCode: Int,
                    errMsg: String
                ) {
                    // With retry on, an error requests a matched user instead. That follow-up call
                    // passes enableRetry false, so a second error posts codeFail with errMsg and
                    // the chain stops.
                    if (enableRetry) {
                        requestUserMatch(this@HotshowsVM, callType)
                    } else {
                        postFail(FailEntity(codeFail, errMsg))
                    }
                }

                // Handled like onError, but the failure posted without retry carries an empty
                // message.
                override fun onToast(hiHiMessage: String?) {
                    if (enableRetry) {
                        requestUserMatch(this@HotshowsVM, callType)
                    } else {
                        postFail(FailEntity(codeFail, ""))
                    }
                }
            }
        )
    }

    /**
     * Receives the like result. refresh marks the entity unliked and loadMore marks it liked, and
     * each posts the changed entity with the matching flag.
     */
    class LikeCallbackImpl(private val vm:HotshowsVM, private val entity:HotSHowEntity)
        : HotShowsActions {
        override fun refresh() {
            entity.is_like = 0
            vm.likeLiveData.value = Pair(false, this.entity)
        }

        /**
         * The like count only goes up here; refresh clears is_like without lowering likes.
         */
        override fun loadMore() {
            entity.is_like = 1
            entity.likes += 1
            vm.likeLiveData.value = Pair(true, this.entity)
        }

    }

    companion object {
        private var codeMediaCall = 8881
        private var codeUserMatch = 8882
        private var codeHotShows = 8883
        private var codeChat = 8884
        private var codeFail = 8885
        private const val codeUnknown = 8886

        @JvmStatic fun topupRequiredCode() = codeMediaCall
        @JvmStatic fun topupLimitCode() = codeHotShows
        @JvmStatic fun vipRequiredCode() = codeUserMatch
        @JvmStatic fun vipLimitCode() = codeChat
        @JvmStatic fun tipCode() = codeFail

        private fun requestUserMatch(vm: HotshowsVM, callType: Int) {
            vm.userMatchProtocol.matchAnchor(object :
                MatchProtocol.MatchCallback {
                override fun onSuccess(result: UserMatchResult?) {
                    // A null result or a missing anchor_info ends quietly, with no error posted.
                    if (result == null || result.anchor_info == null) {
                        return
                    }
                    startMatchChat(vm, callType, result)
                }

                override fun onFailure(entity: FailEntity?) {
                    vm.postFail(FailEntity(codeFail, ""))
                }
            })
        }

        /**
         * Copies the matched anchor's profile into a new call that keeps the call type and turns
         * retry off.
         */
        private fun startMatchChat(vm: HotshowsVM, callType: Int, result: UserMatchResult) {
            val userId: Int = result.anchor_info.user_id
            val avatar: String = result.anchor_info.avatar
            val nickname: String = result.anchor_info.nick_name
            val age: Int = result.anchor_info.age
            val sex: Int = result.anchor_info.sex
            vm.sendMessage(
                userId,
                avatar,
                nickname,
                age,
                sex,
                callType,
                false,
            )
        }
    }
}
