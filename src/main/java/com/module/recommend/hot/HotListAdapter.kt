/*
 * Binds the hot list's multi-type rows: anchor cards, a banner carousel and a greeting row. The
 * init block maps each type code to a layout, the base adapter picks the layout from each item's
 * type, and convert fills the row by the same code. Banner slides are drawn by BannerImageLoader,
 * and slide taps go to the listener passed in.
 */
package com.module.recommend.hot

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.utils.ScreenUtils
import com.sollelix.android.common.utils.StringUtils
import com.sollelix.android.common.view.Banner
import com.sollelix.android.protocols.base.ServerUrls
import com.sollelix.android.protocols.entity.BannerListEntity
import com.sollelix.android.protocols.entity.HotListItem
import com.module.recommend.ResourceIds

class HotListAdapter(
        private val fragment: Fragment,
        datas: List<HotListItem>,
        private val onBannerListener: com.youth.banner.listener.OnBannerListener
) : BaseMultiItemQuickAdapter<HotListItem, BaseViewHolder>(datas) {

    private var tag = "HotListAdapter"
    override fun convert(helper: BaseViewHolder, item: HotListItem) {

        // 1001 is an anchor card, 1002 is the banner, and 1003 is the greeting row, which gets no
        // binding here.
        when (helper.getItemViewType()) {
            1001 -> {
                helper.setText(ResourceIds.IdResources.tv_nick_name, item.recommendAnchorEntity.nick_name)
                AppHelper.getImageLoader().displayImageSized(fragment.context, ServerUrls.getDownloadUrl(item.recommendAnchorEntity.avatar), helper.getView<ImageView>(ResourceIds.IdResources.iv_avatar), 800, 800, ResourceIds.DrawableResources.avatar_default)
                // Taps on the distance text reach the adapter's child click listener.
                helper.addOnClickListener(ResourceIds.IdResources.tv_distance)
                if(!StringUtils.isEmpty(item.recommendAnchorEntity.distance)) {
                    helper.setText(ResourceIds.IdResources.tv_distance, item.recommendAnchorEntity.distance)
                } else {
                    // Clearing the text keeps a recycled holder from showing an earlier anchor's
                    // distance.
                    helper.setText(ResourceIds.IdResources.tv_distance, "")
                }

                helper.setImageResource(ResourceIds.IdResources.iv_online_state,if(item.recommendAnchorEntity.isOnline) ResourceIds.DrawableResources.icon_online else ResourceIds.DrawableResources.icon_offline)

                helper.setText(ResourceIds.IdResources.tv_online_state, if(item.recommendAnchorEntity.isOnline) AppHelper.getContext().getString(ResourceIds.StringResources.online) else AppHelper.getContext().getString(ResourceIds.StringResources.offline))
            }
            1002 -> {
                val banner : Banner? = helper.getView(ResourceIds.IdResources.banner)
                bannerView = banner
                val list: MutableList<BannerListEntity.BannerEntity> = item.bannerList

                // The width is the screen's short side minus 20 dp of margin, so the result is the
                // same in either orientation.
                var bannerWidth = ScreenUtils.getScreenShortSide(mContext)
                bannerWidth = bannerWidth-ScreenUtils.dpToPx(mContext,20f)

                var bannerHeight = 0
                if(!list.isEmpty()){
                    // Keeps a 352:120 ratio. The division is done on Ints before 0.5 is added, so
                    // 1020 px gives 122400 / 352 = 347. An empty list leaves the height at 0 and
                    // collapses the banner.
                    bannerHeight=(bannerWidth*120 / 352 + 0.5f).toInt()
                }

                val layoutParams = banner?.layoutParams
                if (layoutParams != null) {
                    layoutParams.height = bannerHeight
                }
                banner?.layoutParams = layoutParams

                // Every bind resets the slides and loader and calls start again.
                banner!!.setImages(item.bannerList).setImageLoader(BannerImageLoader()).applyDefaultConfig().applyDefaultStyle().setOnBannerListener(onBannerListener).start();
            }

            1003 -> {

            }
        }
    }

    private var bannerView: Banner?=null

    /**
     * Registers the layout that BaseMultiItemQuickAdapter picks for each item type code.
     */
    init {
        addItemType(1001, ResourceIds.ItemTypes.item_hot_anchor)
        addItemType(1002, ResourceIds.ItemTypes.item_hot_banner)
        addItemType(1003, ResourceIds.ItemTypes.item_hot_greeting)
    }


}
