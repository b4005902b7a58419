/*
 * Shows a bonus card pinned under an anchor view, slides it in from the right, and later hides it.
 * showBonusView records the activity, waits for the anchor through post, and adds the card to the
 * activity's content frame. It then queues two things on the main-thread handler: a DismissTask
 * after 15 s and a SHOW_GET_BONUS message after 1 s. Each SHOW_GET_BONUS check either dismisses at
 * once when UserSession.mode is "leisure" or queues itself again for another second.
 * dismissBonusView ends both paths: it hides the card and clears and drops the handler, so a
 * helper instance schedules nothing after its first dismissal.
 */
package com.module.message.video_chat.bonus

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.helper.log.Logger
import com.sollelix.android.common.utils.ScreenUtils
import com.sollelix.android.global.user.UserSession
import com.module.message.R
import java.lang.ref.WeakReference

class BonusTaskViewHelper {

    companion object {

        /**
         * Time in ms from layout to the timed dismissal.
         */
        const val SHOW_TIME: Long = 15000L
        /**
         * Message code for the repeating mode check that the handler callback handles.
         */
        const val SHOW_GET_BONUS = 10
        /**
         * Used both as the slide-in duration and as the delay between mode checks, in ms.
         */
        const val SHOW_ANAM = 1000L
        /**
         * Left margin of the card in dp, converted to pixels during layout.
         */
        const val SHOW_BONUS_LEFT_MARGINS = 22F

        /**
         * Runnable posted by scheduleDismiss. When it runs, it hides the given card through the
         * helper's dismissBonusView.
         */
        class DismissTask(weakReference: WeakReference<BaseActivity>, bonusTaskViewHelper: BonusTaskViewHelper, baseActivity: BaseActivity, bonus: View?) : Runnable {

            private var weakReference: WeakReference<BaseActivity>? = null
            private var bonusTaskViewHelper: BonusTaskViewHelper? = null
            private var baseActivity: BaseActivity? = null
            private var bonus : View ? =null

            init {
                this.weakReference = weakReference
                this.bonusTaskViewHelper = bonusTaskViewHelper
                this.baseActivity = baseActivity
                this.bonus = bonus
            }

            override fun run() {
                dismissOnTimeout(bonusTaskViewHelper, weakReference, bonus)
            }
        }

        /**
         * Called for each SHOW_GET_BONUS message. In "leisure" mode it dismisses using the
         * helper's stored activity and card. Otherwise it sends the message again after SHOW_ANAM,
         * giving a one-second poll that stops once the handler is set to null.
         */
        private fun handleTimeout(bonusTaskViewHelper:BonusTaskViewHelper) {
            val mode = UserSession.mode
            if ("leisure" == mode) {
                bonusTaskViewHelper.dismissBonusView(bonusTaskViewHelper.activityRef, bonusTaskViewHelper.bonusView)
            } else {
                bonusTaskViewHelper?.handler?.sendEmptyMessageDelayed(SHOW_GET_BONUS, SHOW_ANAM)
            }
        }

        /**
         * 奖励的显示 15秒后自动消失
         */
        private fun scheduleDismiss(bonusTaskViewHelper:BonusTaskViewHelper,activity: BaseActivity?,bonus:View?) {
            // With a null activity nothing is scheduled, so only the mode check can dismiss the
            // card.
            if (activity != null) {
                val weakReference = WeakReference<BaseActivity>(activity)
                bonusTaskViewHelper?.handler?.postDelayed(DismissTask(weakReference, bonusTaskViewHelper,activity,bonus), SHOW_TIME)
            }
        }

        private fun dismissOnTimeout(bonusTaskViewHelper: BonusTaskViewHelper?,activity:WeakReference<BaseActivity>?,bonus:View?) {
            bonusTaskViewHelper?.dismissBonusView(activity,bonus)
        }
    }

    /**
     * Runs on the main looper, so queued dismissals touch views on the UI thread. Returning false
     * for other codes leaves those messages unhandled.
     */
    var handler: Handler? = Handler(Looper.getMainLooper(), object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            return if (msg == null) {
                false
            } else when (msg.what) {
                BonusTaskViewHelper.SHOW_GET_BONUS -> {
                    handleTimeout(this@BonusTaskViewHelper)
                    true
                }
                else -> {
                    false
                }
            }
        }
    })

    var bonusView: View? = null
    private var activityRef: WeakReference<BaseActivity>? = null

    fun showBonusView(activity: BaseActivity?, anchorView: View?, topAnchorSpace: Int) {
        Logger.debug("BonusTaskViewHelper", "showGetBonusView")

        // && binds tighter than ||, so this returns when a non-null activity is not created or
        // when a non-null anchor is GONE.
        if (activity != null && !activity.isActivityCreated || anchorView != null && anchorView!!.getVisibility() == View.GONE) {
            Logger.debug("BonusTaskViewHelper", "activity is finished")
            return
        }

        if (activity == null) {
            throw NullPointerException()
        }
        activityRef = WeakReference(activity)

        // Deferring to the anchor's queue lets its height and screen position be read after
        // layout.
        anchorView?.post(object :Runnable{
            override fun run() {
                if (activity != null && !activity.isActivityCreated || anchorView == null) {
                    return
                }
                val content = activity!!.findViewById<ViewGroup>(android.R.id.content)

                bonusView = LayoutInflater.from(activity).inflate(R.layout.message_itemview_bonus_task, null, false)
                content?.addView(bonusView)

                val location = IntArray(2)
                anchorView.getLocationOnScreen(location)
                // Example: an anchor with its top at screen y 300, height 100 and topAnchorSpace
                // 20 gives y 420.
                val y = location[1] + anchorView.height + topAnchorSpace

                // These params come from adding the card to the content frame, and they must be
                // MarginLayoutParams for this cast to succeed.
                val layoutParams = bonusView!!.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.height = ViewGroup.MarginLayoutParams.WRAP_CONTENT
                // Screen coordinates include the status bar, while the content frame starts below
                // it. With a 60 px bar, y 420 becomes topMargin 360.
                layoutParams.topMargin = y - ScreenUtils.getStatusBarHeight(activity)
                layoutParams.leftMargin = ScreenUtils.dpToPx(activity, BonusTaskViewHelper.SHOW_BONUS_LEFT_MARGINS)
                bonusView!!.setLayoutParams(layoutParams)

                // Slides from one full screen width to the right back to the laid-out position.
                val translateAnimation = TranslateAnimation(ScreenUtils.getRealScreenWidth(activity).toFloat(), 0f, 0f, 0f)
                translateAnimation.setDuration(BonusTaskViewHelper.SHOW_ANAM)
                bonusView!!.startAnimation(translateAnimation)

                BonusTaskViewHelper.scheduleDismiss(this@BonusTaskViewHelper,activity,bonusView)

                // The first mode check fires when the slide-in ends.
                handler?.sendEmptyMessageDelayed(BonusTaskViewHelper.SHOW_GET_BONUS, BonusTaskViewHelper.SHOW_ANAM)
                return
            }
        })
    }

    /**
     * Hides the card with GONE rather than removing the view, and only while the activity is still
     * created. The handler cleanup runs either way.
     */
    private fun dismissBonusView(activity:WeakReference<BaseActivity>?,bonus: View?) {
        if (activity != null) {
            val activityTemp = activity?.get()
            if (activityTemp != null && activityTemp.isActivityCreated) {
                Logger.debug("BonusTaskViewHelper", "dismissGetBonusView")
                bonus?.setVisibility(View.GONE)
            }
        }
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
        }
        // With the handler null, later sends in handleTimeout and scheduleDismiss do nothing.
        handler = null
    }

}
