/*
 * Plays a one-time swipe hint over a ViewPager2 page. show() inflates a finger overlay from a
 * ViewStub in the given view holder and reveals it after 500 ms. After 800 ms it nudges the pager
 * while user swipes are blocked. A stored SharedPrefsUtil flag stops the hint in later sessions,
 * and guidelineShown limits it to one attempt per instance.
 */
package com.module.recommend.hotshows

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.smoothScrollBy
import com.sollelix.android.common.adapter.ViewHolderHelper
import com.sollelix.android.common.utils.ScreenUtils
import com.sollelix.android.common.utils.SharedPrefsUtil
import com.module.recommend.ResourceIds

class HotShowsGuideline(
    val context: Context,
    val viewPager: ViewPager2,
) {
    private val guidelineKey = "moduel_recommend_hotshows_guideline_finger"
    /**
     * Set on the first call even when the stored flag ends the attempt, so any later call on this
     * instance does nothing.
     */
    private var guidelineShown = false

    fun show(viewHolder:ViewHolderHelper?) {
        if (!guidelineShown) {
            guidelineShown = true
            // Local flag shared by the touch listener and the delayed nudge, so touching the
            // overlay before 800 ms cancels the nudge.
            var guidelineTouched =
                SharedPrefsUtil.getValue(context, guidelineKey, false) as Boolean
            if (guidelineTouched) {
                return
            }
            val guideVs = viewHolder?.getView(ResourceIds.id.guideline_finger_stub) as ViewStub?
            val guideView = guideVs?.inflate()
            guideView?.apply {
                // The flag is stored as soon as the overlay shows, so the hint does not return
                // even if it is never touched.
                postDelayed({
                    visibility = View.VISIBLE
                    SharedPrefsUtil.putValue(this@HotShowsGuideline.context, guidelineKey, true)
                }, 500)
                setOnTouchListener { _: View, _: MotionEvent ->
                    visibility = View.GONE
                    guidelineTouched = true
                    viewPager.isUserInputEnabled = true
                    SharedPrefsUtil.putValue(
                        this@HotShowsGuideline.context,
                        guidelineKey,
                        true)
                    setOnTouchListener(null)
                    true
                }
            }
            viewPager.apply {
                // Runs even when no overlay was inflated, such as with a null holder. Swipes stay
                // off for the 2000 ms scroll and the nested post turns them back on.
                postDelayed({
                    if (guidelineShown && !guidelineTouched) {
                        isUserInputEnabled = false
                        val duration = 2000
                        this.smoothScrollBy(
                            0,
                            ScreenUtils.dpToPx(context, 70f),
                            duration)
                        postDelayed({
                            isUserInputEnabled = true
                        }, duration.toLong())
                    }
                }, 800)
            }
        }
    }
}
