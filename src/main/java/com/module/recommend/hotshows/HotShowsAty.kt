/*
 * Hosts one HotshowsFrag in the fragment container and ties its video playback to the activity's
 * visibility. During initListeners it makes the status bar transparent, passes the launching
 * intent's "user_info" extra to the fragment as an argument, commits the fragment and reports an
 * entry event. onStart and onStop then resume and pause playback on that same fragment instance.
 */
package com.module.recommend.hotshows

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.sollelix.android.common.mvvm.base.BaseActivity
import com.sollelix.android.statistics.StatisticsReporter
import com.module.recommend.ResourceIds
import com.module.recommend.databinding.ModuleRecommendHotshowsAtyBinding

class HotShowsAty : BaseActivity<ModuleRecommendHotshowsAtyBinding, HotshowsVM>() {

    private val TAG: String = "HotShowsAty"


    override fun getLayoutId(): Int {
        return ResourceIds.ItemTypes.module_recommend_hotshows_aty
    }

    override fun getVariableId(): Int {
        return 0
    }

    /**
     * Created on first access and then reused, so the transaction and the onStart and onStop calls
     * all act on one fragment.
     */
    private val hotShowsFrag: HotshowsFrag by lazy {
        HotshowsFrag()
    }

    override fun initListeners() {
        super.initListeners()
        val mWindow = getWindow()
        // On API 23 and up, content is laid out under the status bar with stable insets, and the
        // window paints that bar transparent.
        if (Build.VERSION.SDK_INT >= 23) {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = mWindow.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //根据上面设置是否对状态栏单独设置颜色
            mWindow.statusBarColor = Color.TRANSPARENT
        }

        // When the activity is opened through start(), the intent has no "user_info", so the
        // fragment gets null under that key.
        val bundle = Bundle()
        bundle.putParcelable(
            "user_info",
            intent.getParcelableExtra("user_info"))
        hotShowsFrag.arguments = bundle
        supportFragmentManager.beginTransaction()
            .replace(ResourceIds.id.fragment_container, hotShowsFrag)
            .commit()
        StatisticsReporter.reportNotifyDetailed(this@HotShowsAty, "recommd", "rec-video", "enter")
    }

    override fun onStop() {
        super.onStop()
        hotShowsFrag.pausePlayback()
    }

    override fun onStart() {
        super.onStart()
        hotShowsFrag.resumePlayback()
    }

    companion object {
        /** Opens the short-video feed of all users (no "user_info"). */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, HotShowsAty::class.java))
        }
    }
}
