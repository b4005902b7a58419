/*
 * Binds each tile of the Me tab's horizontal private photo strip, choosing its look from
 * read_type. The value -1 marks the add-photo tile, 2 an entry loaded from image_url as is, and 1
 * a locked photo. Any other value is an unlocked photo loaded through its download URL. Because
 * holders are recycled, every branch sets the visibility of both the photo view and the overlay
 * icon.
 */
package com.module.user.me_tab

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.sollelix.android.common.adapter.AbsRecyclerAdapter
import com.sollelix.android.common.adapter.ViewHolderHelper
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.utils.ScreenUtils
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.base.ServerUrls
import com.sollelix.android.protocols.entity.PrivateImageEntity
import com.module.user.UserResources

class PrivatePhotoAdapter(context: Context) : AbsRecyclerAdapter<PrivateImageEntity?>(context) {

    override fun getItemType(o: PrivateImageEntity?): Int {
        return UserResources.LayoutIds.privatePhotoItem
    }

    override fun bind(holder: ViewHolderHelper?, o: PrivateImageEntity?, i1: Int) {
        val entity = o
        // Add tile: the photo view is hidden and the overlay shows the add icon, so a recycled
        // holder cannot keep an old image visible.
        if (entity != null && entity.read_type == -1) {
            holder?.getView<ImageView?>(UserResources.ViewIds.photoImage)?.visibility = View.GONE
            holder?.getView<ImageView?>(UserResources.ViewIds.overlayIcon)?.visibility = View.VISIBLE
            holder?.getView<ImageView?>(UserResources.ViewIds.overlayIcon)?.setImageResource(UserResources.DrawableIds.addPhoto)
            return
        } else if (entity != null && entity.read_type == 2) {
            holder?.getView<ImageView?>(UserResources.ViewIds.photoImage)?.visibility = View.VISIBLE
            // For read_type 2, image_url is loaded as is, not through getDownloadUrl, at 90dp by
            // 90dp, and no overlay is shown.
            val dimension = ScreenUtils.dpToPx(context, 90f)
            AppHelper.getImageLoader().displayImageSized(
                context as Activity,
                entity.image_url,
                holder!!.getView<View?>(UserResources.ViewIds.photoImage) as ImageView?,
                dimension, dimension,
                UserResources.DrawableIds.placeholder
            )
            holder.setVisible(UserResources.ViewIds.overlayIcon, false)
            return
        } else {
            holder?.getView<ImageView?>(UserResources.ViewIds.photoImage)?.visibility = View.VISIBLE
        }

        val serverUrl = ServerUrls.getDownloadUrl(entity!!.image_url)
        // Locked photo: the overlay gets the lock icon, shown only when no sync is pending and the
        // current user has no valid VIP; a VIP sees the photo with no lock.
        if (entity.read_type == 1) {
            holder?.getView<ImageView?>(UserResources.ViewIds.overlayIcon)?.setImageResource(UserResources.DrawableIds.lockedPhoto)

            AppHelper.getImageLoader().displayRoundedImage(
                context,
                serverUrl,
                holder!!.getView<View?>(UserResources.ViewIds.photoImage) as ImageView?,
                UserResources.DrawableIds.placeholder
            )

            var visible = false
            if (!UserSession.pendingSync && !UserSession.getCurrentUser().isVipValid) {
                visible = true
            }
            holder.setVisible(UserResources.ViewIds.overlayIcon, visible)
        } else {

            // Any other read_type is drawn as a circle with no overlay.
            AppHelper.getImageLoader().displayCircleImage(
                context as Activity,
                serverUrl,
                holder!!.getView<View?>(UserResources.ViewIds.photoImage) as ImageView?,
                UserResources.DrawableIds.placeholder
            )
            holder.setVisible(UserResources.ViewIds.overlayIcon, false)
        }
    }
}
