/*
 * Drives a vertical gift-notice ticker in a ViewPager2, fed by the server gift history and by
 * gifts the current user sends. When the root view is set, the pager is configured and the history
 * is fetched. scheduleNotice then moves batches out of giftList into the adapter, and startMarquee
 * shows the pager and posts marqueeRun. marqueeRun steps one page every delayMs until the last
 * page. It then plays the exit animation, clears and hides the pager, and schedules the next batch
 * based on how many items were shown. A send event inserts its entry just after the current page
 * and triggers an immediate step.
 */
package com.module.message.gift

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.getRecyclerView
import androidx.viewpager2.widget.smoothScrollBy

import com.sollelix.android.common.adapter.ViewHolderHelper as Helper
import com.sollelix.android.common.adapter.KAbsRecyclerAdapter
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.delegate.BindingActivityDelegate
import com.sollelix.android.common.eventbus.EventWrapper
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.helper.log.Logger
import com.sollelix.android.common.imageloader.EmptyImageLoadingListener
import com.sollelix.android.common.utils.ListUtils
import com.sollelix.android.common.utils.ScreenUtils
import com.sollelix.android.common.view.emoticon.EmoticonSpan
import com.sollelix.android.common.view.emoticon.EmoticonText
import com.sollelix.android.database.entity.CMessage
import com.sollelix.android.global.gift.GiftHistoryEntity
import com.sollelix.android.global.gift.GiftManager
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.UserProtocol
import com.sollelix.android.protocols.base.FailEntity
import com.sollelix.android.protocols.base.ServerUrls
import com.module.message.MessageResources

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The root view must contain vp_marquee; all pager, adapter and timer work runs through the views
 * found there.
 */
class GiftMarqueeDelegate(aty: BaseActivity) : BindingActivityDelegate<ViewDataBinding?>(aty) {
    var userName: String = ""
    /**
     * Slot where the next locally sent gift is inserted; it is reset to 0 when a cycle ends, so
     * consecutive sends queue up one after another.
     */
    private var index = 0
    /**
     * Queue of server history entries; scheduled batches remove entries from its head, so each
     * entry is shown at most once.
     */
    private var giftList: MutableList<GiftHistoryEntity>? = null
    /**
     * Read only when marqueeAdapter is first built, so it must be set before setRootView;
     * enableVipMode and forceVipMode both just set it true.
     */
    private var vipMode = false
    /**
     * Latest batch runnable, kept so that a new schedule can cancel the one still waiting.
     */
    private var pendingTask: Runnable? = null
    /**
     * Pause between page steps, and also the first delay after the enter animation.
     */
    private val delayMs: Long = 5000 //滚动速度

    private val tag = "GiftMarqueeDelegate"

    private val baseActivity: BaseActivity get() = getActivity()

    fun isVipMode(): Boolean {
        return vipMode
    }

    fun enableVipMode() {
        vipMode = true
    }

    fun forceVipMode() {
        vipMode = true
    }

    //========礼物通知
    private val marqueeRV: ViewPager2 by lazy {
        // Resolved on first access from rootView; the !! makes a missing view throw.
        rootView.findViewById<ViewPager2>(MessageResources.IdRes.vp_marquee)!!
    }

    /**
     * The row layout is chosen once here from vipMode; dp_20 is the square size given to the
     * inline gift icon.
     */
    private val marqueeAdapter: KAbsRecyclerAdapter<GiftHistoryEntity> by lazy { //跑马灯
        val dp_20 = baseActivity.resources.getDimensionPixelSize(MessageResources.DimenRes.dp_20)
        KAbsRecyclerAdapter<GiftHistoryEntity>(baseActivity).apply {
            if (isVipMode()) {
                setItemTypeProvider { MessageResources.LayoutRes.item_gift_marquee_vip }
            } else {
                setItemTypeProvider { MessageResources.LayoutRes.item_gift_marquee }
            }
            setItemBinder { item: GiftHistoryEntity, position: Int ->
                val helper: Helper = this
                // Text is set only in onLoadingComplete, so a row shows no notice text until its
                // icon has loaded; the icon sits on an empty string through EmoticonSpan.
                if (!item.from_vip) {
                    AppHelper.getImageLoader().loadImage(baseActivity, ServerUrls.getDownloadUrl(item.gift_icon), object : EmptyImageLoadingListener() {
                        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                            val imgDrawable: Drawable = BitmapDrawable(baseActivity.resources, loadedImage)
                            imgDrawable.setBounds(0, 0, dp_20, dp_20)
                            val sendGift = EmoticonText().append(item.from + " sent ", ForegroundColorSpan(Color.WHITE))
                                .append("", EmoticonSpan(imgDrawable))
                                .append(" to " + item.to, ForegroundColorSpan(Color.WHITE))
                            helper.setTextSelected(MessageResources.IdRes.tv_gift_notice, sendGift)
                        }
                    })
                } else {
                    AppHelper.getImageLoader().loadImage(baseActivity, ServerUrls.getDownloadUrl(item.gift_icon), object : EmptyImageLoadingListener() {
                        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                            val imgDrawable: Drawable = BitmapDrawable(baseActivity.resources, loadedImage)
                            imgDrawable.setBounds(0, 0, dp_20, dp_20)
                            // The VIP variant adds a prefix with the sender name in the vip_name
                            // color, and the rest stays white.
                            val sendGift = EmoticonText().append("VIP【" + item.from + "】 ", ForegroundColorSpan(baseActivity.getColorById(MessageResources.ColorRes.vip_name)))
                                .append("sent ", ForegroundColorSpan(Color.WHITE))
                                .append("", EmoticonSpan(imgDrawable))
                                .append(" to " + item.to, ForegroundColorSpan(Color.WHITE))
                            helper.setTextSelected(MessageResources.IdRes.tv_gift_notice, sendGift)
                        }
                    })
                }
            }
        }
    }

    private val marqueeRun: Runnable by lazy { //循环定时任务
        object : Runnable {
            override fun run() {
                val currentItem = marqueeRV.currentItem + 1
                val itemCount = marqueeAdapter.getItemCount()
                // Example: with 3 items, from page 0 the target is 1 and 1 < 3, so it scrolls;
                // from page 2 the target is 3, which is not < 3, so the exit branch runs.
                if (currentItem < itemCount) {
                    val recyclerView = marqueeRV.getRecyclerView()
                    // Skips the step while a scroll is still settling, but still reposts itself,
                    // so the loop keeps running.
                    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        marqueeRV.smoothScrollBy(0, ScreenUtils.dpToPx(baseActivity, 40f), 600)
                    }
                    marqueeRV.postDelayed(this, delayMs)
                } else {
                    marqueeRV.clearAnimation()
                    val loadAnimation = AnimationUtils.loadAnimation(baseActivity, MessageResources.AnimRes.marquee_exit)
                    loadAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationEnd(animation: Animation?) {
                            // Passing the count just shown makes larger batches wait longer. For
                            // example, 12 items exceed 10, so the next batch is 1 entry after 7500
                            // ms.
                            index = 0
                            marqueeRV.setCurrentItem(0, false)
                            marqueeAdapter.clearItems()
                            marqueeRV.setVisibility(View.GONE)
                            scheduleNotice(itemCount)
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                        override fun onAnimationStart(animation: Animation?) {
                        }
                    })
                    marqueeRV.startAnimation(loadAnimation)
                }
            }
        }
    }

    override fun setRootView(rootView: View?) {
        super.setRootView(rootView)
        // Pages moving out above (negative position) fade twice as fast as they move. At -0.25 the
        // alpha is 0.5, and from -0.5 on it is 0.
        marqueeRV.setPageTransformer(object : ViewPager2.PageTransformer {
            override fun transformPage(view: View, position: Float) {
                val animView = view.findViewById<TextView>(MessageResources.IdRes.tv_gift_notice)
                if (position < 0) {
                    val positionAbs = abs(position)
                    animView?.setAlpha(max(0f, 1 - 2 * positionAbs))
                } else {
                    animView?.setAlpha(1f)
                }
            }
        })
        marqueeRV.setAdapter(marqueeAdapter)
        marqueeRV.setOrientation(ViewPager2.ORIENTATION_VERTICAL)
        // Swiping is disabled, so only marqueeRun moves the pages.
        marqueeRV.setUserInputEnabled(false)

        //请求礼物列表
        val userProtocol = UserProtocol()
        userProtocol.getGiftHistory(object : UserProtocol.GiftHistoryCallback {
            override fun onSuccess(giftHistoryList: MutableList<GiftHistoryEntity>?) {
                giftList = giftHistoryList
                // A nextTimeDelay of 1 shows the first 5 entries after 1500 ms; on failure
                // giftList stays null and no history is shown.
                scheduleNotice(1)
            }

            override fun onFailure(failEntity: FailEntity?) {
                Logger.error(tag, failEntity?.message)
            }
        })
    }

    /**
     * When hidden, the pager is shown with the enter animation and the first step comes after
     * delayMs. When already visible, it is made opaque again and, if showBegin is set, stepped at
     * once.
     */
    private fun startMarquee(showBegin: Boolean) {
        marqueeRV.clearAnimation()
        if (marqueeRV.getVisibility() != View.VISIBLE) {
            marqueeRV.setVisibility(View.VISIBLE)
            marqueeRV.startAnimation(AnimationUtils.loadAnimation(baseActivity, MessageResources.AnimRes.marquee_enter))
            // Removing before posting keeps a single marqueeRun loop, so steps are not doubled.
            marqueeRV.removeCallbacks(marqueeRun)
            marqueeRV.postDelayed(marqueeRun, delayMs)
        } else {
            marqueeRV.setAlpha(1f)
            if (showBegin) {
                marqueeRV.removeCallbacks(marqueeRun)
                marqueeRV.post(marqueeRun)
            }
        }
    }

    override fun clearRootView() {
        super.clearRootView()
        // Stops the step loop and any animation, and empties the adapter, when the root view is
        // cleared.
        marqueeRV.removeCallbacks(marqueeRun)
        marqueeRV.clearAnimation()
        marqueeAdapter.clearItems()
    }

    override fun onEvent(wrapper: EventWrapper<*>?) {
        super.onEvent(wrapper)
        if (wrapper == null) {
            return
        }
        // 发送礼物的消息事件
        if (wrapper.eventCode == 8225) {
            // Events with this code carry a CMessage in data and the gift id in arg1; the entry is
            // built from the current user's nick and VIP validity and sent to userName.
            val message = wrapper.data as CMessage
            val gift = GiftManager.getInstance().getGiftById(wrapper.arg1)
            val giftHistoryEntity = GiftHistoryEntity(UserSession.getCurrentUser().nick_name, UserSession.getCurrentUser().isVipValid(), userName, gift.gift_id, gift.name, gift.icon)
            val itemCount = marqueeAdapter.getItemCount()
            // Example: currentItem 2 and index 1 give 3; with 3 items, min keeps 3, so the entry
            // is appended at the end. The max makes repeated sends follow the previous insert.
            index = max(marqueeRV.currentItem, index) + 1
            index = min(index, itemCount)
            marqueeAdapter.getItems().add(index, giftHistoryEntity)
            marqueeAdapter.notifyDataSetChanged()
            // showBegin is true so a visible pager steps toward the new entry right away rather
            // than after delayMs.
            startMarquee(true)
        }
    }

    // 开始定时任务
    private fun scheduleNotice(nextTimeDelay: Int) {
        // The count picks the batch size and delay: more than 10 gives 1 after 7500 ms, 5–10 gives
        // 3 after 4500 ms, 3–4 gives 1 after 3500 ms, 1–2 gives 5 after 1500 ms, and 0 or less
        // gives 5 at once. Nothing is scheduled without a root view.
        if (rootView != null) {
            var randomCount = 0
            var delayTime: Long = 0
            if (nextTimeDelay > 10) {
                randomCount = 1
                delayTime = 7500
            } else if (nextTimeDelay > 4) {
                randomCount = 3
                delayTime = 4500
            } else if (nextTimeDelay > 2) {
                randomCount = 1
                delayTime = 3500
            } else if (nextTimeDelay > 0) {
                randomCount = 5
                delayTime = 1500
            } else {
                randomCount = 5
                delayTime = 0
            }
            // Cancels a batch still waiting, so only the newest schedule fires.
            if (pendingTask != null) {
                rootView.removeCallbacks(pendingTask)
            }
            val r: Runnable = object : Runnable {
                override fun run() {
                    if (ListUtils.isNotEmpty(giftList)) {
                        // This shadows the outer count and caps it at what remains, so a queue of
                        // 2 yields 2 entries even when 5 were asked for.
                        val randomCount = min(randomCount, giftList!!.size)
                        val randomEntityList: MutableList<GiftHistoryEntity> = ArrayList()
                        val iterator = giftList!!.iterator()
                        var i = 0
                        while (iterator.hasNext() && i < randomCount) {
                            randomEntityList.add(iterator.next())
                            // Removing through the iterator takes entries out of giftList as they
                            // are copied.
                            iterator.remove()
                            i++
                        }
                        addGiftBatch(randomEntityList)
                    }
                }
            }
            pendingTask = r

            rootView.postDelayed(r, delayTime)
        }
    }

    /**
     * An empty batch does nothing; otherwise the items are appended and the marquee starts without
     * an immediate step.
     */
    private fun addGiftBatch(randomEntityList: List<GiftHistoryEntity>) {
        if (!ListUtils.isEmpty(randomEntityList)) {
            marqueeAdapter.addItems(randomEntityList)
            startMarquee(false)
        }
    }

}
