/*
 * Shows a vertical, full-screen ViewPager2 of short videos and plays the selected page through the
 * shared MediaPlayerController singleton, with HotshowsVM supplying pages via refresh and
 * load-more. The mode depends on userId(): 0 means the general feed, with access checks, prompt
 * marking, load-more and profile navigation. A nonzero id means one passed-in user's shows, with
 * looping, a back button and no further pages. Selecting a page runs playPage (access check, then
 * playVideo with a preload list) and then bindPageState (avatar, like and online UI). onPause and
 * onResume use likeStateInitialized to detach and reattach the player listener, and onDestroy
 * stops and releases the player.
 */
package com.module.recommend.hotshows

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.getRecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.a.livedata.observe
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.eventbus.EventWrapper
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.helper.log.LogHelper
import com.sollelix.android.common.mvvm.base.BaseFragment
import com.sollelix.android.common.utils.ListUtils
import com.sollelix.android.common.utils.ScreenUtils
import com.sollelix.android.common.utils.ToastUtils
import com.sollelix.android.common.view.RefreshLoadMoreWrapper
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder2
import com.sollelix.android.global.user.UserEntity
import com.sollelix.android.protocols.base.ServerUrls
import com.sollelix.android.statistics.StatisticsReporter
import com.quamelio.media.player.MediaPlayerController
import com.quamelio.media.render.ScreenRenderModule
import com.module.recommend.R
import com.module.recommend.databinding.ModuleRecommendHotshowsFragBinding
import com.module.recommend.hotshows.entity.HotSHowEntity
import org.greenrobot.eventbus.EventBus
import tv.danmaku.ijk.media.player.IMediaPlayer
import java.util.Locale

class HotshowsFrag : BaseFragment<ModuleRecommendHotshowsFragBinding, HotshowsVM>() {

    private val tagName = "HotshowsFrag"

    private var userEntity: UserEntity? = null

    /**
     * Lazy, so setupPlayer adds and pausePlayback removes the very same listener instance; the
     * controller matches listeners by reference when removing.
     */
    private val playerCallback by lazy {
        object : MediaPlayerController.PlayerListener {
            override fun onBufferingUpdate(p0: IMediaPlayer?, p1: Int) {

            }

            override fun onCompletion(p0: IMediaPlayer?) {
                // Only in feed mode (no passed-in user) is the data source reported to the view
                // model: with true on completion here, and with false when prepared below.
                if (userId() == 0) {
                    viewModel.markPrompted(p0?.dataSource, true)
                }
                StatisticsReporter.reportClickDetailed(context, "recommd", "rec-video", "end")
            }

            override fun onError(p0: IMediaPlayer?, p1: Int, p2: Int): Boolean {
                return false
            }

            override fun onInfo(p0: IMediaPlayer?, p1: Int, p2: Int): Boolean {
                return false
            }

            override fun onPrepared(p0: IMediaPlayer?) {
                if (userId() == 0) {
                    viewModel.markPrompted(p0?.dataSource, false)
                }
                StatisticsReporter.reportClickDetailed(context, "recommd", "rec-video", "begin")
            }

            override fun onSeekComplete(p0: IMediaPlayer?) {

            }

            override fun onVideoSizeChanged(p0: IMediaPlayer?, p1: Int, p2: Int, p3: Int, p4: Int) {
                // The width and height of ijkplayer's onVideoSizeChanged(mp, width, height,
                // sarNum, sarDen) are passed on so the adapter can size the current page's video.
                mVPAdapter.adjustVideoSize(p1, p2)
            }

        }
    }

    /**
     * Built on first use with context!!, so the first access must happen while the fragment is
     * attached; initView is the first place that touches it.
     */
    private val mVPAdapter by lazy {
        HotShowsAdapter(context!!, HotShowsGuideline(context!!, viewPager()))
    }

    private val refreshLoadMoreWrapper by lazy {
        RefreshLoadMoreWrapper()
    }

    /**
     * Built once and reused; playPage replaces its confirm listener each time it is shown. The
     * cancel button is hidden and the dialog is marked not cancelable.
     */
    private val playerLimitDialog by lazy {
        AlertDialogBuilder2.create(context)
            .setTitle(context!!.resources.getString(R.string.hotshows_dialog_title))
            .setContent(context!!.resources.getString(R.string.hotshows_limit_tip))
            .setConfirmText(context!!.resources.getString(R.string.hotshows_limit_confirm))
            .hideCancel().notCancelable()
    }



    /**
     * Slides the call tip from 0 to the full real screen width and back over 800 ms; repeatCount 4
     * makes five runs, about 4000 ms in all.
     */
    private val translationX by lazy {
        ObjectAnimator.ofFloat(
            binding.callTipLayout,
            "translationX",
            0f,
            ScreenUtils.getRealScreenWidth(activity).toFloat(),
            0f
        ).setDuration(800).apply {
            repeatCount = 4
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.module_recommend_hotshows_frag
    }

    override fun initView() {
        super.initView()
        // The "user_info" parcel selects the mode: when it is absent, userEntity stays null and
        // userId() returns 0.
        userEntity = arguments?.getParcelable("user_info")
        if (userEntity != null) {
            binding.backBtn.visibility = View.VISIBLE
            binding.backBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    activity?.finish()
                }
            })
        }
        // setupPlayer below attaches the listener, so the flag is set here; onResume then skips
        // resumePlayback and the listener is not added twice.
        likeStateInitialized = true
        // With an immersive activity on M and above, the status bar height is added to the top
        // padding so the back icon is not drawn under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (activity as? com.sollelix.android.common.delegate.BasePermissionActivity)?.isImmersiveEnabled() == true) {
            binding.ivTopBack.setPadding(
                binding.ivTopBack.paddingLeft,
                binding.ivTopBack.paddingTop + ScreenUtils.getStatusBarHeight(
                    binding.ivTopBack.context
                ),
                binding.ivTopBack.paddingRight,
                binding.ivTopBack.paddingBottom
            )
        }
        setupPlayer()
        binding.viewpager2.orientation = ViewPager2.ORIENTATION_VERTICAL
        // Looping is turned on only when showing a passed-in user's shows.
        mVPAdapter.setLoopEnabled(userId() != 0)
        viewPager().apply {
            // Keeps three pages on each side of the current one built, so nearby pages already
            // exist when swiped to.
            offscreenPageLimit = 3
            adapter = this@HotshowsFrag.mVPAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Playback is started before the overlay is rebound, and both run on every
                    // selection, including a return to an earlier page.
                    playPage(position)
                    bindPageState(position)
                }
            })
        }
        viewPager().getRecyclerView().addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Recorded when a drag starts. The recharge dialog appears only if the drag began on
            // the last page and the list is still on the last page when scrolling stops, i.e. the
            // user tried to swipe past the end.
            private var wasAtLastPage: Boolean = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                LogHelper.log(tagName, "onScrollStateChanged: $newState")
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mVPAdapter.resume()
                    if (wasAtLastPage && isAtLastPage()) {
                        showRechargeDialog(this@HotshowsFrag)
                        wasAtLastPage = false
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Every drag tells the controller first; playback resumes through the adapter
                    // once scrolling is idle again.
                    MediaPlayerController.getInstance().onDragStart()
                    wasAtLastPage = isAtLastPage()
                }
            }

            private fun isAtLastPage(): Boolean {
                // The last index alone is not enough: it counts as the end only once the wrapper
                // has no more data to load.
                return binding.viewpager2.currentItem == mVPAdapter.itemCount - 1 && refreshLoadMoreWrapper.isNoMoreData()
            }
        })
        (binding.viewpager2.getRecyclerView().itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false

        observe(viewModel.getShowsLiveData()) {
            // No more data when the response is empty, when a user was passed in, or when the
            // adapter reports Int.MAX_VALUE items. For example, a non-empty feed-mode response
            // with a finite item count leaves load-more enabled.
            val noMoreData =
                ListUtils.isEmpty(it) || userId() != 0 || mVPAdapter.itemCount == Int.MAX_VALUE
            refreshLoadMoreWrapper.finishRefresh()
            refreshLoadMoreWrapper.finishLoadMore()
            refreshLoadMoreWrapper.setNoMoreData(noMoreData)
            if (!ListUtils.isEmpty(it)) {
                // 257 表示加载更多状态
                if(refreshLoadMoreWrapper.getFootState() == 257){
                    // While the pager is scrolling, the list from getItems() is changed directly
                    // rather than through addItems or replaceItems.
                    if (binding.viewpager2.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
                        mVPAdapter.addItems(it!!)
                    } else {
                        mVPAdapter.getItems().addAll(it!!)
                    }
                }else{
                    if (binding.viewpager2.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
                        mVPAdapter.replaceItems(it!!)
                    } else {
                        mVPAdapter.getItems().clear()
                        mVPAdapter.getItems().addAll(it!!)
                    }
                    // A refresh replaces the whole list, so playback restarts from the first page.
                    playPage(0)
                }
            }
        }

        observe(viewModel.errorInfo) {
            // Top-up codes offer the normal top-up screen and VIP codes the VIP one; tipCode shows
            // a fixed toast, and any other code shows the server message. The onSuccess callbacks
            // here are empty.
            when (it!!.code) {
                HotshowsVM.topupRequiredCode(), HotshowsVM.topupLimitCode() ->
                    AlertDialogBuilder2.create(context).setTitle(getStringRes(R.string.hotshows_dialog_title))
                        .setContent(getStringRes(R.string.hotshows_topup_tip)).notCancelable()
                        .setConfirm(
                            getStringRes(R.string.hotshows_go_topup),
                            object : AlertDialogBuilder2.OnConfirmListener {
                                override fun onConfirm() {
                                    openTopup(false) {

                                    }
                                }
                            })
                        .show()
                HotshowsVM.vipRequiredCode(), HotshowsVM.vipLimitCode() ->
                    AlertDialogBuilder2.create(context).setTitle(getStringRes(R.string.hotshows_dialog_title))
                        .setContent(getStringRes(R.string.hotshows_vip_topup_tip)).notCancelable()
                        .setConfirm(
                            getStringRes(R.string.hotshows_go_topup),
                            object : AlertDialogBuilder2.OnConfirmListener {
                                override fun onConfirm() {
                                    openTopup(true) {

                                    }
                                }
                            })
                        .show()
                HotshowsVM.tipCode() ->
                    ToastUtils.makeToast(context, getStringRes(R.string.hotshows_error_tip), Toast.LENGTH_SHORT)
                else ->
                    ToastUtils.makeToast(context,it.message,Toast.LENGTH_SHORT)
            }
        }

        observe(viewModel.getLikeLiveData()) {
            it?.apply {
                // first is the liked flag and second is the updated entity; the call tip and
                // ripple appear only when it is liked and the entity is online.
                val like = first && second.isOnline()
                binding.callTipLayout.visibility =  if(like) View.VISIBLE else View.GONE
                binding.callRipple.visibility = if(like) View.VISIBLE else View.INVISIBLE
                if (like) {
                    translationX.start()
                }
                // The same code 40967 is matched in handleEvent, which copies the new like count
                // into the matching list item.
                EventBus.getDefault().post(EventWrapper(40967, second))
                binding.tvLikeCount.text = second.likes.toString()
               setLikeState(it.first)
            }
        }

        // The wrapper is attached before its listeners and the pager's RecyclerView are bound to
        // it.
        refreshLoadMoreWrapper.attach(context, binding.refreshLayout)

        // The refresh spinner is pulled down to 120 dp before it settles.
        binding.refreshLayout.setProgressViewEndTarget(true, ScreenUtils.dpToPx(context, 120f))
        refreshLoadMoreWrapper.setOnRefreshListener(object : RefreshLoadMoreWrapper.OnRefreshListener {
            override fun onRefresh() {
                // Feed mode refreshes the general list; otherwise the list is reloaded for the
                // passed-in user's id.
                if (userId() == 0) {
                    viewModel.refresh()
                } else {
                    viewModel.refreshUserShows(userId())
                }
            }
        })
        refreshLoadMoreWrapper.bindRecyclerView(viewPager().getRecyclerView(), null)

        refreshLoadMoreWrapper.setOnLoadMoreListener(object : RefreshLoadMoreWrapper.OnLoadMoreListener {
            override fun onLoadMore() {
                // Only feed mode pages further; in user mode the observer also always sets
                // no-more-data.
                if (userId() == 0) {
                    viewModel.loadMore()
                }
            }
        })

        // Load-more stays disabled until the first response sets the real state from the observer.
        refreshLoadMoreWrapper.setNoMoreData(true)
        refreshLoadMoreWrapper.autoRefresh()

        binding.ivTopBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                activity?.finish()
            }
        })

        binding.ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // A negative position means no page is current, so no chat is started.
                if (mVPAdapter.getCurrentPosition() >= 0) {
                    val entity = mVPAdapter.getEntity(mVPAdapter.getCurrentPosition())
                    entity?.apply {
                        viewModel.startChat(this)
                    }
                }
            }
        })
        StatisticsReporter.reportClickDetailed(context, "recommd", "rec-video", "enter")
    }

    /**
     * 0 is the feed-mode value that every mode check in this class compares against.
     */
    fun userId(): Int {
        return userEntity?.user_id ?: 0
    }

    /**
     * Called from initView and resumePlayback; pausePlayback undoes the listener part.
     */
    private fun setupPlayer() {
        MediaPlayerController.getInstance().addListener(playerCallback)
        MediaPlayerController.getInstance().setScaleType(ScreenRenderModule.ScaleType.CENTER_CROP)
    }

    //处理点赞点赞
    private fun setLikeState(like: Boolean) {
        // A liked state disables the button, so a show cannot be unliked from here.
        binding.ivLike.isEnabled = !like
        binding.ivLike.setImageResource(
            if (like) R.drawable.ic_hotshows_liked else R.drawable.ic_hotshows_like
        )
    }

    //页面是否处于播放状态
    private var likeStateInitialized = false

    private fun viewPager(): ViewPager2 {
        return binding.viewpager2
    }

    /**
     * Pages without an entity are skipped. When a user was passed in, that user's online fields
     * are written into the page's entity, and their avatar is shown instead of the entity's.
     */
    private fun bindPageState(position: Int) {
        val entity = mVPAdapter.getEntity(position)?:return
        userEntity?.apply {
            entity.anchor_online_status = anchor_online_status
            entity.ws_login_status = ws_login_status
        }

        binding.ivAvatar.setOnClickListener(
            getProfileClickListener(
                entity
            )
        )
        AppHelper.getImageLoader().displayImage(
            activity,
            ServerUrls.getDownloadUrl(
                if (this@HotshowsFrag.userEntity == null) entity.avatar
                else this@HotshowsFrag.userEntity!!.avatar
            ), binding.ivAvatar, R.drawable.ic_avatar_default
        )
        setLikeState(entity.isLike())
        binding.ivLike.setOnClickListener(getLikeClickListener(entity))
        binding.tvLikeCount.text = entity.likes.toString()
        // A passed-in online user wins; otherwise both status fields must equal the server's word
        // "online", since && binds tighter than ||.
        val like = userEntity?.isOnline() == true
                || entity.anchor_online_status == "online"
                && entity.ws_login_status == "online"
        binding.tvUserOnline.visibility = View.VISIBLE
        binding.tvUserOnline.text = getString(if (like) R.string.cmm_online else R.string.cmm_offline)
        // Green tint for online, grey for offline, applied to the status icon beside the label.
        val likeTintColor = if (like) {
            Color.parseColor("#FF1CE288")
        } else {
            Color.parseColor("#FFA7A7A7")
        }
        val likeDrawable = resources.getDrawable(R.drawable.ic_online_status)
        likeDrawable.setTint(likeTintColor)
        binding.tvUserOnline.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null)
        // A running tip animation from the previous page is cancelled, and the tip and ripple are
        // hidden on every page change.
        if (translationX.isStarted && translationX.isRunning) {
            translationX.cancel()
        }
        binding.callTipLayout.visibility = View.GONE
        binding.callRipple.visibility = View.INVISIBLE
    }

    private fun getProfileClickListener(entity: HotSHowEntity): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Profile navigation works only in feed mode; on a passed-in user's page the tap
                // does nothing.
                if (userId() != 0) {
                    return
                }
                ARouter.getInstance().build("/activity_user/user_profile").withInt("user_id", entity.user_id)
                    .navigation(activity)
            }
        }
    }

    private fun getLikeClickListener(entity: HotSHowEntity): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The button is disabled at once to block repeat taps; the like result from
                // getLikeLiveData sets the final state.
                if (!entity.isLike()) {
                    binding.ivLike.isEnabled = false
                    viewModel.likeShow(entity)
                }
            }
        }
    }

    /**
     * Posts code 36868 with two zero values when the no-more-content dialog is confirmed.
     */
    private val EventPostConfirmListener: AlertDialogBuilder2.OnConfirmListener by lazy {
        object : AlertDialogBuilder2.OnConfirmListener {
            override fun onConfirm() {
                EventBus.getDefault().post(EventWrapper(36868, 0, 0))
            }
        }
    }

    /**
     * Unlike the limit dialog, this one has a cancel button; confirming goes through
     * EventPostConfirmListener.
     */
    private fun showRechargeDialog(fragment: HotshowsFrag) {
        AlertDialogBuilder2.create(fragment.context)
            .setTitle(fragment.getStringRes(R.string.hotshows_dialog_title))
            .setContent(fragment.getStringRes(R.string.hotshows_no_more_tip))
            .setConfirm(fragment.getStringRes(R.string.hotshows_no_more_confirm), EventPostConfirmListener)
            .setCancelText(fragment.getStringRes(R.string.hotshows_cancel))
            .show()
    }

    /**
     * Nothing happens for a position without an entity. In user mode, and in feed mode when
     * canAccess is true, the video plays at once.
     */
    private fun playPage(position: Int) {
        if(mVPAdapter.getEntity(position) == null){
            return
        }
        val url = ServerUrls.getDownloadUrl(mVPAdapter.getEntity(position)?.video_url)
        if (!viewModel.canAccess(url) && userId() == 0) {
            // Blocked: the adapter and player pause. A tap on the cover casts the tapped view's
            // tag to Int and retries playPage with it. The limit dialog plays the video only after
            // a successful VIP top-up.
            mVPAdapter.setPaused(true)
            MediaPlayerController.getInstance().pause()
            mVPAdapter.setCoverClick(
                position,
                object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        playPage(p0?.tag as Int)
                    }
                })
            playerLimitDialog.setOnConfirmListener(object : AlertDialogBuilder2.OnConfirmListener {
                override fun onConfirm() {
                    openTopup(true) {
                        playerLimitDialog.dismiss()
                        playVideo(url, position)
                    }
                }
            }).show()
        } else {
            playVideo(url, position)
        }
    }

    private fun playVideo(url: String, position: Int) {
        // The adapter position is set first, then the neighbours are preloaded, then the current
        // URL is played.
        mVPAdapter.setPosition(position)
        MediaPlayerController.getInstance().setPreloadList(generatePlaylist(position))
        MediaPlayerController.getInstance().play(url, true, false)
    }

    /**
     * The current page comes first, then the previous and next pages when they exist. For example,
     * position 0 of 3 gives [url0, url1], and position 2 of 3 gives [url2, url1].
     */
    private fun generatePlaylist(position: Int): ArrayList<String> {
        val playUrls = arrayListOf<String>()
        if (mVPAdapter.getEntity(position) != null) {
            playUrls.add(ServerUrls.getDownloadUrl(mVPAdapter.getEntity(position)?.video_url))
        }
        if (position > 0) {
            playUrls.add(ServerUrls.getDownloadUrl(mVPAdapter.getEntity(position - 1)?.video_url))
        }

        if (position + 1 < mVPAdapter.itemCount) {
            playUrls.add(ServerUrls.getDownloadUrl(mVPAdapter.getEntity(position + 1)?.video_url))
        }
        return playUrls
    }

    /**
     * Nothing is launched when detached. The top-up screen is opened by class name with the
     * isVipTopup and formType extras, and onSuccess runs only on RESULT_OK.
     */
    private fun openTopup(isVip: Boolean, onSuccess: () -> Unit) {
        if (context != null) {
            val intent = Intent()
            intent.setClassName(context!!.packageName, "com.module.user.topup.TopupActivity")
            intent.putExtra("isVipTopup", isVip)
            intent.putExtra("formType", 17)
            startActivityForCallback(intent, object : BaseActivity.OnActivityResultListener {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    if (resultCode == Activity.RESULT_OK) {
                        onSuccess()
                    }
                }
            })
        }
    }

    /**
     * For code 40967, the first item with the same user_id takes the new like count; the return
     * inside the inline run leaves handleEvent after that first match.
     */
    override fun handleEvent(eventWrapper: EventWrapper<*>?) {
        super.handleEvent(eventWrapper)
        when (eventWrapper!!.eventCode) {
            40967 -> {
                val event = eventWrapper.data as HotSHowEntity
                val position = mVPAdapter.getCurrentPosition()
                val items = mVPAdapter.getItems()
                if (items.size > 0) {
                    run {
                        for (i in 0 until items.size) {
                            if (items[i].user_id == event.user_id) {
                                items[i].likes = event.likes
                                // The current position is reduced modulo the list size before
                                // comparing; for example, position 7 with 5 items matches index 2,
                                // whose overlay is then updated.
                                if (position % items.size == i) {
                                    binding.tvLikeCount.text = event.likes.toString()
                                    setLikeState(true)
                                }
                                return
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns an empty string instead of failing when the fragment has no context.
     */
    private fun getStringRes(resId: Int): String {
        return context?.resources?.getString(resId).orEmpty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onDestroy() {
        // The view model is released only in feed mode; the player is stopped and released, and
        // then the adapter.
        if (userId() == 0) {
            viewModel.release()
        }
        MediaPlayerController.getInstance().stop()
        MediaPlayerController.getInstance().release()
        mVPAdapter.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The flag keeps a second pause from detaching the listener again; the adapter is released
        // and marked paused on every pause.
        if (likeStateInitialized) {
            pausePlayback()
        }
        mVPAdapter.release()
        mVPAdapter.setPaused(true)
    }

    /**
     * Clears the flag so the next onResume calls resumePlayback, then pauses the player, detaches
     * the listener and, in feed mode, releases the view model.
     */
    fun pausePlayback() {
        likeStateInitialized = false
        MediaPlayerController.getInstance().pause()
        MediaPlayerController.getInstance().removeListener(playerCallback)
        if (userId() == 0) {
            viewModel.release()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!likeStateInitialized) {
            resumePlayback()
        }
    }

    /**
     * Reattaches the listener every time, but replays the current page and resumes the adapter
     * only while the adapter is not marked paused.
     */
    fun resumePlayback() {
        likeStateInitialized = true
        setupPlayer()
        if (!mVPAdapter.getPaused()) {
            playPage(mVPAdapter.getCurrentPosition())
            mVPAdapter.resume()
        }
    }
}
