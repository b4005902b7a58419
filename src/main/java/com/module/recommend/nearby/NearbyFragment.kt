/*
 * Shows nearby users on a radar view and opens a user's profile when one of its items is tapped.
 * Loading begins in lazyLoad or on the refresh text through resetRadar, which clears the radar and
 * calls the presenter's onError. The presenter replies through onSuccess, passing null on failure.
 * onSuccess turns each user into a NearItem ordered by distance. radarReady, shared with onVisible
 * and onInvisible, keeps the radar from being started or paused before showItems completes.
 */
package com.module.recommend.nearby

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.sollelix.android.common.delegate.BaseLazyFragment
import com.sollelix.android.common.eventbus.EventWrapper
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.utils.ToastUtils
import com.sollelix.android.common.view.RadarScanView
import com.sollelix.android.common.view.nearby.NearItem
import com.sollelix.android.common.view.nearby.NearViewHelper
import com.sollelix.android.common.view.nearby.RadarViewGroup
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.base.ServerUrls
import com.sollelix.android.statistics.StatisticsReporter
import com.module.recommend.ResourceIds
import com.module.recommend.nearby.entity.NearbyEntity
import com.module.recommend.nearby.entity.NearbyListEntity

class NearbyFragment : BaseLazyFragment(), NearbyContract.NearbyView {

    /**
     * Filled in by the NearbyListPresenter constructor through setPresenter; null until
     * onViewCreated has run.
     */
    private var presenter: NearbyContract.NearbyPresenter? = null
    /**
     * False until RadarViewGroup.showItems reports completion, and reset before each new batch so
     * visibility changes leave a radar that is still laying out items alone.
     */
    private var radarReady = false


    override fun setPresenter(presenter: NearbyContract.NearbyPresenter?) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int {
        return ResourceIds.ItemTypes.nearby_fragment
    }


    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter registers itself through setPresenter in its init block, so the
        // constructed object need not be kept here.
        NearbyListPresenter(this)
        tryLoadData()
        requireView().findViewById<TextView?>(ResourceIds.IdResources.refresh_text)?.setOnClickListener { resetRadar() }
        (requireView().findViewById<RadarViewGroup?>(ResourceIds.IdResources.radar_view_group))?.setOnItemClickListener(RadarViewGroup.OnItemClickListener { item ->
            if (item != null && item.tag is NearbyEntity) {
                // Only items whose tag is a NearbyEntity, as set in onSuccess, are reported and
                // open the profile for that entity's user_id.
                StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "recommd", "nearby", "enter", "host")
                com.alibaba.android.arouter.launcher.ARouter.getInstance()
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/activity_user/user_profile").withInt("user_id", (item.tag as NearbyEntity).user_id).navigation()
            }
        })
    }

    private fun tryLoadData() {
        val user = UserSession.getCurrentUser()
        // With no signed-in user the avatar view is left unchanged; handleEvent calls this again
        // for two event codes.
        if (user != null) {
            AppHelper.getImageLoader().displayImage(activity, ServerUrls.getDownloadUrl(user.avatar), view?.findViewById<AppCompatImageView>(ResourceIds.IdResources.my_avatar_image), ResourceIds.DrawableResources.default_avatar)
        }
    }

    override fun lazyLoad() {
        super.lazyLoad()
        resetRadar()
    }

    override fun onInvisible() {
        super.onInvisible()
        updateRadarState(false)
    }

    override fun onVisible() {
        super.onVisible()
        updateRadarState(true)
    }

    private fun updateRadarState(running: Boolean) {
        if (radarReady) {
            (view?.findViewById<RadarViewGroup?>(ResourceIds.IdResources.radar_view_group))?.setRunning(running)
        }
    }

    private fun resetRadar() {
        view?.findViewById<RadarScanView?>(ResourceIds.IdResources.radar_scan_view)?.visibility = View.VISIBLE
        view?.findViewById<RadarScanView?>(ResourceIds.IdResources.radar_scan_view)?.setFading(false)
        view?.findViewById<RadarViewGroup?>(ResourceIds.IdResources.radar_view_group)?.removeAllViews()
        // onError is the presenter method that starts a request; the presenter drops calls made
        // while one is still in flight.
        presenter?.onError()
    }

    override fun onSuccess(entity: NearbyListEntity?) {
        // The presenter also reports a failed request as a null entity, so failure and an empty
        // list both end in this toast with the radar left cleared.
        if (entity == null || entity.users.isNullOrEmpty()) {
            ToastUtils.makeShortToast(activity, ResourceIds.StringResources.no_nearby_users)
        } else {
            val items = entity.users!!.map { model ->
                NearItem().apply {
                    tag = model
                    avatarUrl = ServerUrls.getDownloadUrl(model.avatar)
                    // Strips the " km" suffix before parsing, e.g. "3.2 km" gives 3.2f and a bare
                    // "0.8" gives 0.8f; text that is still not a number makes toFloat throw.
                    distanceKm = (if (model.distance!!.contains(" km")) model.distance!!.replace(" km", "") else model.distance!!).toFloat()
                    rawDistance = (if (model.distance!!.contains(" km")) model.distance!!.replace(" km", "") else model.distance!!).toFloat()
                }
            }.sortedWith { lhs, rhs ->
                lhs.distanceKm.compareTo(rhs.distanceKm)
            }
            NearViewHelper.scatter(items)
            NearViewHelper.markVisible(items)
            radarReady = false
            view?.findViewById<RadarViewGroup?>(ResourceIds.IdResources.radar_view_group)?.showItems(items) {
                // Runs once showItems finishes; only from here on do onVisible and onInvisible
                // resume or pause the radar, and the scan view starts fading.
                radarReady = true
                view?.findViewById<RadarScanView?>(ResourceIds.IdResources.radar_scan_view)?.setFading(true)
            }
        }
    }

    override fun handleEvent(wrapper: EventWrapper<*>?) {
        super.handleEvent(wrapper)
        if (45111 == wrapper!!.eventCode || 12298 == wrapper.eventCode) {
            tryLoadData()
        }
    }
}
