/*
 * Loads the logged-in user's promotion, sets a local cache path for its picture, and downloads the
 * picture when no cached file exists. The result goes to a PromotionCallback, posted on the main
 * looper after a download. A failed load is retried ten seconds later through the shared
 * main-looper handler. A countdown to the promotion end can run next to this, with one timer per
 * manager. For a purchase, the promotion is reloaded and turned into a coin or VIP item, which is
 * passed to a TopupController created once and then reused; callers share all this state through
 * the lazily created singleton instance.
 */
package com.module.user.sales

import android.graphics.Bitmap
import android.os.CountDownTimer
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.helper.DelayedHandler
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.helper.log.LogHelper
import com.sollelix.android.common.imageloader.ImageLoadingListener
import com.sollelix.android.common.manager.TaskManager
import com.sollelix.android.common.utils.BitmapUtils
import com.sollelix.android.common.utils.FileUtils
import com.sollelix.android.common.utils.HashUtils
import com.sollelix.android.common.utils.MemoryUtils
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.base.FailEntity
import com.sollelix.android.protocols.base.ServerUrls
import com.sollelix.android.statistics.StatisticsReporter
import com.module.user.UserResources
import com.module.user.sales.entity.PromotionEntity
import com.module.user.sales.promotion.PromotionLoader
import com.module.user.topup.TopupController
import com.module.user.topup.entity.TopupItemList
import com.module.user.topup.googlepay.GooglePayTopUp
import java.io.File

/**
 * 活动管理类
 */
class PromotionManager {

    /**
     * Only one timer is kept, because startCountdown cancels the previous one before replacing it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Created on the first recharge and reused afterwards, so later calls keep the GooglePayTopUp
     * delegate that was passed the first time.
     */
    var topUpDialog: TopupController? = null

    private var repository: PromotionLoader? = null
    private var handler: DelayedHandler? = null

    init {
        if (repository == null) {
            repository = PromotionLoader()
        }
        // Bound to the main looper, so delayed reloads and download results posted through it run
        // on the main thread.
        handler = DelayedHandler(Looper.getMainLooper())
    }

    fun scheduleLoad(callBack: PromotionCallback) {
        // Waits 10 × 1000 = 10,000 ms before calling loadPromotion again on the main thread.
        handler?.postDelayed({ loadPromotion(callBack) }, (10 * 1000).toLong())
    }

    /**
     * 获取促销信息
     * @param callBack
     */
    fun loadPromotion(callBack: PromotionCallback) {
        handler?.removeMessages(10)

        if (!UserSession.isLoggedIn()) {
            LogHelper.debug("PromotionHelper", "user not login")
            // The callback gets null when nobody is logged in, when a successful load has no
            // promotion item, or when the promotion picture cannot be downloaded.
            callBack.onLoaded(null)
            return
        }

        repository?.loadPromotion(object : PromotionLoader.PromotionCallback {
            override fun onSuccess(entity: PromotionEntity?) {
                // A successful response with no promotion item is reported as null, and nothing is
                // downloaded.
                if (entity?.promotion_item == null) {
                    callBack.onLoaded(null)
                    return
                }
                // This must run first, because downloadPicture returns without calling back when
                // picPath is empty.
                resolvePicPath(entity)
                downloadPicture(this@PromotionManager, entity, callBack)
            }

            override fun onError(failEntity: FailEntity) {
                LogHelper.debug("PromotionHelper", "onFailure:$failEntity")
                // Each failure schedules another load ten seconds later, so the callback is not
                // invoked until a later attempt returns.
                scheduleLoad(callBack)
            }
        })
    }

    fun cancelTimer() {
        countDownTimer?.cancel()
    }

    /**
     * 开始倒计时
     * @param data
     * @param callBack
     */
    fun startCountdown(data: PromotionEntity, callBack: CountdownListener) {
        cancelTimer()

        // Example: with promotion_end 90,000 ms after now, the timer runs for 90,000 ms and ticks
        // about once per second.
        val countdownMs = data.promotion_item.promotion_end - System.currentTimeMillis()
        // An end time that has already passed finishes at once without a timer. A value of exactly
        // zero still starts a timer.
        if (countdownMs < 0) {
            callBack.onFinished()
            return
        }

        countDownTimer = PromotionCountDownTimer(callBack, countdownMs, countdownMs)
        countDownTimer?.start()
    }

    private class PromotionCountDownTimer(private val callBack: CountdownListener, countdownMs: Long, millisInFuture: Long)
        : CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Forwards the remaining milliseconds on each one-second tick.
            callBack.onTick(millisUntilFinished)
        }

        override fun onFinish() {
            callBack.onFinished()
        }

    }

    /**
     * 显示充值弹框
     * @param context
     * @param mDelegate
     * @param entity
     * @param onTopUpResultListener
     */
    fun showRechargeDialog(context: BaseActivity, mDelegate: GooglePayTopUp, entity: PromotionEntity, onTopUpResultListener: TopupController.PayCallback) {
        // With no current user nothing happens, not even the statistics report.
        val user = UserSession.currentUser ?: return

        // For a VIP product, an alert is shown and the method stops here when the user's
        // vip_effect_end_ms is negative; no purchase starts.
        if (user.vip_effect_end_ms < 0 && "vip" == entity.promotion_item.product_type) {
            AlertDialogBuilder.from(context)
                .createBuilder()
                .setTitle(context.resources.getString(UserResources.Strings.vipTitle))
                .setMessage(context.resources.getString(UserResources.Strings.vipMessage))
                .setPositiveButton(context.resources.getString(UserResources.Strings.confirm))
                .show()
            return
        }
        //埋点
        if ("vip" == entity.promotion_item?.product_type) {
            StatisticsReporter.reportNotifyWithSite(context, "recommd", "on-sale", "charge", "vip")
        } else {
            StatisticsReporter.reportNotifyWithSite(context, "recommd", "on-sale", "charge", "coins")
        }

        // The progress dialog stays up while the promotion is reloaded through the singleton.
        context.showProgress(context.getString(UserResources.Strings.loading))
        instance.loadPromotion(object : PromotionManager.PromotionCallback {
            override fun onLoaded(loadedEntity: PromotionEntity?) {
                // The entity passed in is the fallback when the reload returns null, for example
                // when no user is logged in or the picture download fails.
                var mPromotion = entity

                if (loadedEntity != null) {
                    resolvePicPath(loadedEntity)
                    mPromotion = loadedEntity
                }

                // The progress dialog is dismissed when the reload calls back.
                context.dismissProgress()

                if (topUpDialog == null) {
                    //Google支付
                    topUpDialog = TopupController(mDelegate)
                }

                // When product_type is "coins" or "vip", exactly one of the two item arguments is
                // non-null. Any other type passes null for both.
                topUpDialog?.pay(context,
                    if ("coins" == mPromotion.promotion_item.product_type)
                        TopupItemList.TopupCoinBean(
                            mPromotion.promotion_item.product_id,
                            mPromotion.promotion_item.product_type,
                            Integer.parseInt(mPromotion.promotion_item.coins),
                            0,
                            mPromotion.promotion_item.channel_packages
                        ).apply {
                            channel_packages = mPromotion.promotion_item.channel_packages
                        } else null,
                    if ("vip" == mPromotion.promotion_item.product_type)
                        TopupItemList.TopupVipBean(
                            if (TextUtils.isEmpty(mPromotion.promotion_item.vip_days)) 0 else Integer.parseInt(mPromotion.promotion_item.vip_days),
                            "",
                            mPromotion.promotion_item.product_id,
                            mPromotion.promotion_item.product_type,
                            0, mPromotion.promotion_item.channel_packages
                        ).apply {
                            channel_packages = mPromotion.promotion_item.channel_packages
                        } else null,
                    "",
                    18,
                    object : TopupController.PayCallback {
                        // Failure and status results are passed straight to the caller's listener.
                        override fun onFailure(failEntity: FailEntity?) {
                            onTopUpResultListener.onFailure(failEntity)
                        }

                        override fun onStatus(apiCode: Int) {
                            onTopUpResultListener.onStatus(apiCode)
                        }

                    })
            }
        })
    }

    /**
     * 促销回调接口
     */
    interface PromotionCallback {
        fun onLoaded(entity: PromotionEntity?)
    }

    /**
     * 倒计时回调接口
     */
    interface CountdownListener {
        fun onTick(countDownMills: Long)

        fun onFinished()
    }

    companion object {
        @JvmStatic
        val instance: PromotionManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PromotionManager() }

        /**
         * 为每个渠道包填充渠道图标，并生成促销图片的本地保存路径
         * @param entity
         */
        fun resolvePicPath(entity: PromotionEntity?) {
            // Returns without setting picPath when there is no item. This later makes
            // downloadPicture return without a callback.
            if (entity?.promotion_item == null) {
                return
            }
            val items = entity.promotion_item.channel_packages
            val channels = entity.channels
            if (items == null || channels == null) {
                // Without packages or channels, only the picture path is set. The file name is the
                // hash of pic, so the same pic value always maps to the same cached file.
                entity.promotion_item.picPath =
                    MemoryUtils.getPicDirectory() + File.separator + HashUtils.hash(
                        entity.promotion_item.pic
                    )
                return
            }

            if (entity.promotion_item.channel_packages != null
                && entity.promotion_item.channel_packages.size > 0
            ) {
                // Each package takes the pic of the first method of the first channel that has the
                // same channel name and at least one method. Packages with a null channel or no
                // match keep their own pic.
                for (bean in items) {
                    for (channel in channels) {
                        if (bean.channel != null && bean.channel == channel.channel && channel.methods != null && channel.methods.isNotEmpty()) {
                            bean.pic = channel.methods[0].pic
                            break
                        }
                    }
                }
            }
            entity.promotion_item.picPath =
                MemoryUtils.getPicDirectory() + File.separator + HashUtils.hash(
                    entity.promotion_item.pic
                )
        }

        /**
         * 下载图片
         * @param manager
         * @param entity
         * @param callback
         */
        fun downloadPicture(
            manager: PromotionManager,
            entity: PromotionEntity?,
            callback: PromotionCallback
        ) {
            LogHelper.debug("PromotionHelper", "start download image")

            // No callback is made in this case, so a caller waiting on it gets no answer.
            if (entity?.promotion_item == null || TextUtils.isEmpty(entity.promotion_item.picPath)) {
                return
            }

            // A cached file answers at once on the calling thread, without a download.
            if (FileUtils.fileExists(entity.promotion_item.picPath)) {
                callback.onLoaded(entity)
                return
            }

            AppHelper.getImageLoader().preloadImage(
                if (entity.promotion_item.pic.startsWith("http"))
                    entity.promotion_item.pic
                else
                    ServerUrls.getDownloadUrl(entity.promotion_item.pic),
                PicDownloadCallback(manager, entity, callback)
            )
        }

        internal class PicDownloadCallback(
            private val manager: PromotionManager,
            private val entity: PromotionEntity,
            private val callback: PromotionCallback
        ) :
            ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String) {}

            /**
             * A failed download calls back with null on the main looper.
             */
            override fun onLoadingFailed(imageUri: String, view: View?, failReason: String) {
                manager.handler?.post { callback.onLoaded(null) }
            }

            override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap) {
                LogHelper.debug("PromotionHelper", "download img success")
                // The bitmap is written as PNG to picPath on a TaskManager task before the success
                // callback is posted, so the next load finds the cached file.
                TaskManager.getInstance().post {
                    BitmapUtils.saveBitmap(loadedImage, entity.promotion_item.picPath, Bitmap.CompressFormat.PNG)
                    manager.handler?.post { callback.onLoaded(entity) }
                }
            }

            /**
             * A cancelled download never calls back, so the waiting callback gets no result.
             */
            override fun onLoadingCancelled(imageUri: String) {}
        }
    }
}
