/*
 * Image loader that the banner view calls for each slide. It loads the entry's pic through Glide
 * into the slide's ImageView, with a placeholder and a cross-fade.
 */
package com.module.recommend.hot

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.sollelix.android.protocols.entity.BannerListEntity
import com.module.recommend.ResourceIds
import com.youth.banner.loader.ImageLoader

class BannerImageLoader:ImageLoader(){

    override fun displayImage(context: Context, path: Any?, imageView: ImageView?) {
        // TODO: 设置banner尺寸
        val requestOptions = RequestOptions().placeholder(ResourceIds.DrawableResources.banner_default).dontAnimate()
        // path is cast to BannerEntity, so the banner's image list must hold only those entries or
        // this throws ClassCastException.
        val requestBuilder = Glide.with(context).load((path as BannerListEntity.BannerEntity).pic).apply(requestOptions)
        requestBuilder.transition(DrawableTransitionOptions.withCrossFade())
        if (imageView != null) {
            requestBuilder.into(imageView)
        }

    }

}
