/*
 * Binds a list of show entries where only one row at a time shows live video, while the other rows
 * show a cover image. A single lazily built surface view is moved into whichever row's container
 * is bound in the playing state. Each position's state lives in playerStatus (idle, playing or
 * prepared), and bind picks one of three layouts from it. setPosition, resume, setCoverClick and
 * refresh change those states and request rebinds. The media player is one shared instance from
 * MediaPlayerController.getInstance(); it gets the surface from the holder callback and a
 * first-frame listener that hides the cover once video draws.
 */
package com.module.recommend.hotshows

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.SparseIntArray
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.sollelix.android.common.adapter.AbsRecyclerAdapter
import com.sollelix.android.common.adapter.ViewHolderHelper
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.helper.log.Logger
import com.sollelix.android.common.imageloader.ImageLoadingListener
import com.sollelix.android.common.utils.ScreenUtils
import com.sollelix.android.protocols.base.ServerUrls
import com.quamelio.media.player.MediaPlayerController
import com.quamelio.media.render.RenderSurfaceView
import com.quamelio.media.render.ScreenRenderModule
import com.module.recommend.ResourceIds
import com.module.recommend.hotshows.entity.HotSHowEntity

/**
 * guideLineHelper.show is called with every bound holder, before the row's own state is applied.
 */
class HotShowsAdapter(ctx: Context, private val guideLineHelper: HotShowsGuideline) : AbsRecyclerAdapter<HotSHowEntity>(ctx){


    init {
        // Stable ids are the adapter positions themselves (see getItemId), so in loop mode each
        // repeated position gets its own id even when several share one entity.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every entity maps to the same view type, so all rows share one layout.
     */
    override fun getItemType(item: HotSHowEntity?): Int {
        return ResourceIds.ItemTypes.hotShowItem
    }

    override fun getItem(position: Int): HotSHowEntity? {
        return getEntity(position)
    }


    /**
     * Created on first access and then reused for every row, and its holder callback passes the
     * surface to the player. It starts out filling its container, and adjustVideoSize later swaps
     * in an exact centered size.
     */
    private val mSurfaceView : RenderSurfaceView by lazy {
        RenderSurfaceView(context).apply{
            holder.addCallback(surfaceHolderCallback)
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

    }

    /**
     * When set, a tap on the video container goes to this listener instead of toggling playback.
     * setPosition clears it and setCoverClick replaces it.
     */
    private var coverClickListener : View.OnClickListener? = null
    /**
     * The play icon is hidden first and shown again only by the prepared branch or a pause tap, so
     * a recycled row does not keep an old icon. A position with no stored state reads as 0 from
     * the SparseIntArray, which is stateIdle.
     */
    override fun bind(holder: ViewHolderHelper?, item: HotSHowEntity, position: Int) {
        val hotSHowEntity = item as HotSHowEntity
        guideLineHelper.show(holder)
        holder?.setVisible(ResourceIds.IdResources.playIcon,false)
        val containerView = holder?.getView(ResourceIds.IdResources.videoContainer) as FrameLayout?
        containerView?.tag = position
        containerView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (coverClickListener != null) {
                    coverClickListener?.onClick(v)
                } else {
                    // Tapping while playing stops the player, marks the adapter paused and shows
                    // the play icon. Tapping while stopped marks this position playing, resumes
                    // the player muted, and hides both the icon and the cover.
                    val player = MediaPlayerController.getInstance()
                    if (player.isPlaying) {
                        setPaused(true)
                        player.stop()
                        holder?.setVisible(ResourceIds.IdResources.playIcon,true)
                    } else {
                        setPaused(false)
                        playerStatus.put(position, statePlaying)
                        val player = MediaPlayerController.getInstance()
                        player.setMuted()
                        player.resume()
                        holder?.setVisible(ResourceIds.IdResources.playIcon,false)
                        holder?.setVisible(ResourceIds.IdResources.coverView,false)
                    }
                }
            }
        })
        // The cover URL is built once and used by whichever branch below loads the image.
        val coverUrl = ServerUrls.getDownloadUrl(hotSHowEntity.video_cover)

        val state = playerStatus.get(position)
        val imageView = holder?.getView(ResourceIds.IdResources.coverView) as ImageView?
        imageView?.tag = position
        // Prepared means the row waits for a tap, so the filter is hidden and the play icon and
        // cover are shown.
        if (state == statePrepared) {
            setFilterViewVisible(holder, false)
            holder?.setVisible(ResourceIds.IdResources.playIcon,true)
            holder?.setVisible(ResourceIds.IdResources.coverView,true)
            val imageLoader = AppHelper.getImageLoader()
            val cb = BitmapLoadCallback()
            cb.setCallback { bitmap ->
                if (imageView?.tag == position) {
                    scaleCoverBitmap(imageView, bitmap)
                }
            }
            imageLoader.loadImage(context, coverUrl, cb)
        } else if (state == stateIdle) {
            // Idle is laid out like prepared but without the play icon.
            setFilterViewVisible(holder, false)
            holder?.setVisible(ResourceIds.IdResources.coverView,true)
            Logger.debug(logTag, "IDLE loadImage index: $position cover url: $coverUrl")
            val imageLoader = AppHelper.getImageLoader()
            val cb = BitmapLoadCallback()
            cb.setCallback { bitmap ->
                if (imageView?.tag == position) {
                    scaleCoverBitmap(imageView, bitmap)
                }
            }
            imageLoader.loadImage(context, coverUrl, cb)
        } else if (state == statePlaying) {
            // In the playing state the cover stays up until the video's first frame is drawn, and
            // the shared surface view is moved into this row.
            holder?.setVisible(ResourceIds.IdResources.coverView,true)
            var needAdd = true
            // If the surface already sits in this container it is left in place. Otherwise it is
            // detached from its old container before being added below.
            if (mSurfaceView.parent != null) {
                if (mSurfaceView.parent === containerView) {
                    needAdd = false
                } else {
                    // The shared surface view is always inserted at index 0 of its container
                    (mSurfaceView.parent as ViewGroup).removeViewAt(0)
                }
            }

            // Set by the first-frame listener and read by the image callback, so whichever of the
            // two finishes last decides whether the cover stays visible.
            var firstFrameDrawed = false
            // Only one first-frame listener is registered at a time, so the previous row's
            // listener is removed before this one replaces it.
            if (mFirstFrameListener != null) {
                val player = MediaPlayerController.getInstance()
                player.removeListener(mFirstFrameListener)
            }
            mFirstFrameListener = object  :ScreenRenderModule.FrameListener {

                override fun onFirstFrame() {
                    firstFrameDrawed = true
                    setFilterViewVisible(holder, false)
                    holder?.setVisible(ResourceIds.IdResources.coverView,false)
                    Logger.debug(logTag, "PLAYING index: " + position + " cover onFirstDrawScreen invisible")
                }
            }

            val player = MediaPlayerController.getInstance()
            player.addListener(mFirstFrameListener)
            val imageLoader = AppHelper.getImageLoader()
            val cb = BitmapLoadCallback()
            cb.setCallback { bitmap ->
                if (bitmap == null) {
                    holder?.setVisible(ResourceIds.IdResources.coverView,false)
                    Logger.debug(logTag, "PLAYING index: " + position + " cover loadComplete invisible")
                } else {
                    scaleCoverBitmap(imageView, bitmap)
                    // Before the first frame, the loaded cover is kept, the filter overlay is
                    // shown after the 500 ms delay in setFilterViewVisible, and the bitmap is also
                    // handed to the player. After the first frame, the cover is simply hidden.
                    if (!firstFrameDrawed) {
                        setFilterViewVisible(holder, true)
                        val player = MediaPlayerController.getInstance()
                        player.setBitmap(bitmap)
                    } else {
                        holder?.setVisible(ResourceIds.IdResources.coverView,false)
                        Logger.debug(logTag, "PLAYING index: " + position + " cover loadComplete invisible2")
                    }
                }
            }
            imageLoader.loadImage(context, coverUrl, cb)
            // Index 0 puts the surface beneath any other children of the container, and it matches
            // the removeViewAt(0) above.
            if (needAdd && containerView != null) {
                containerView?.addView(mSurfaceView, 0)
            }
            val player2 = MediaPlayerController.getInstance()
            // The player is resumed on every playing bind, including rebinds of a row that is
            // already playing.
            player2.resume()
        }
    }


    /**
     * Sets its view to VISIBLE or GONE when run. One instance per filter view is reused, so a
     * posted request can be cancelled by the next one.
     */
    private class VisibleRunnable(private val view: View?) : Runnable {
        private var visible: Boolean = false

        fun setVisible(visible: Boolean) {
            this.visible = visible
        }


        override fun run() {
            view?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * These are the per-position playback states stored in playerStatus. Idle is 0, the
     * SparseIntArray default, so any position never written reads as idle.
     */
    private val stateIdle = 0
    private val statePlaying = 1
    private val statePrepared = 2
    private val logTag = "HotShowsAdapter"
    // The first item starts out in the playing state
    private val playerStatus: SparseIntArray by lazy {
        SparseIntArray().apply{
            put(0, statePlaying)
        }
    }
    /**
     * -1 means no position has been selected yet, and setPosition only marks the old position idle
     * when it is 0 or more.
     */
    private var currentPosition = -1
    private var mFirstFrameListener: ScreenRenderModule.FrameListener? = null
    /**
     * surfaceCreated keeps the screen on and passes the new surface to the player, and
     * surfaceChanged reports the surface size as the preview size. Nothing is done when the
     * surface is destroyed.
     */
    private val surfaceHolderCallback: SurfaceHolder.Callback by lazy {
        object : SurfaceHolder.Callback{

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
                val player = MediaPlayerController.getInstance()
                player.setPreviewSize(width, height)
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                holder?.setKeepScreenOn(true)
                val player = MediaPlayerController.getInstance()
                player.setSurface(holder?.surface)
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {

            }
        }

    }

    /**
     * In loop mode with data present, position 7 over 3 entries returns entry 1. Otherwise the
     * position is passed through unchanged.
     */
    fun getEntity(position : Int): HotSHowEntity?{

        if(loopEnabled){
            if(data != null && !data.isEmpty()){
                return super.getItem(position % data.size) as HotSHowEntity?
            }
        }

        return super.getItem(position) as HotSHowEntity?
    }

    // In loop mode a non-empty list is reported as practically endless
    override fun getItemCount(): Int {
        // With an empty or missing list the real count is used even in loop mode, matching the
        // same check in getEntity.
        if(loopEnabled){
            if(data != null && !data.isEmpty()){
                return Integer.MAX_VALUE
            }
        }
        return super.getItemCount()
    }

    /**
     * Switching a row to prepared rebinds it so the cover and play icon appear. If the row is
     * already prepared, only the listener is replaced and no rebind happens.
     */
    fun setCoverClick(position: Int, listener: View.OnClickListener?) {
        coverClickListener = listener
        if (playerStatus.get(position) != statePrepared) {
            playerStatus.put(position, statePrepared)
            notifyItemChanged(position)
        }
    }

    /**
     * Adapts the image loader's listener to one lambda. Completion passes the bitmap and failure
     * passes null, while start and cancel call nothing, so a cancelled load never reaches the
     * lambda.
     */
    class BitmapLoadCallback : ImageLoadingListener {

        private var callback : ((Bitmap?) -> Unit)? = null
        override fun onLoadingStarted(imageUri: String?) {

        }

        override fun onLoadingFailed(imageUri: String?, view: View?, failReason: String?) {
            callback?.invoke(null)
        }

        override fun onLoadingCancelled(imageUri: String?) {

        }

        override fun onLoadingComplete(imageUri: String?, view: View?,bitmap: Bitmap?) {
            callback?.invoke(bitmap)
        }

        fun setCallback(funn : (Bitmap?) -> Unit){
            callback = funn
        }
    }

    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Fits a w×h video into the surface's container and keeps its aspect ratio. A landscape video
     * (w > h) fills the width: 1920×1080 in a 1080-wide container gives 1080×607. Any other video
     * fills the height: 720×1280 with a max height of 1600 gives 900×1600. A square video takes
     * the height branch.
     */
    fun adjustVideoSize(w: Int, h: Int) {
        val player = MediaPlayerController.getInstance()
        // Nothing is resized while the player is previewing.
        if (player.isPreviewing) return
        var maxWidth = 0
        var maxHeight = 0
        if (mSurfaceView.parent != null) {
            maxWidth = (mSurfaceView.parent as View).width
            maxHeight = (mSurfaceView.parent as View).height
        }
        var newWidth = 0
        var newHeight = 0
        if (w > h) {
            // Before the container is laid out its size reads 0, so the screen's short side is
            // used as the width here, and below the long side minus 60 dp is used as the height.
            if (maxWidth <= 0) {
                maxWidth = ScreenUtils.getMetricsShortSide(context)
            }
            newWidth = maxWidth
            newHeight = (h * 1.0f / w * maxWidth).toInt()
        } else {
            if (maxHeight <= 0) {
                maxHeight = ScreenUtils.getMetricsLongSide(context) - ScreenUtils.dpToPx(context, 60f)
            }
            newWidth = (w * 1.0f / h * maxHeight).toInt()
            newHeight = maxHeight
        }
        // An unchanged size returns early, so no new layout pass is requested.
        if (videoHeight == newHeight && videoWidth == newWidth) {
            return
        }
        videoHeight = newHeight
        videoWidth = newWidth
        val layoutParams = mSurfaceView.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = newWidth
        layoutParams.height = newHeight
        layoutParams.gravity = Gravity.CENTER
        mSurfaceView.layoutParams = layoutParams
    }

    companion object{

        // Scales the cover uniformly and centers it inside the image view
        private fun scaleCoverBitmap(img: ImageView?, bitmap: Bitmap?) {
            // Nothing happens until the view has been measured. Once it has, the bitmap is set
            // even when null, which clears the old cover.
            if (img != null) {
                val maxWidth = img.width
                val maxHeight = img.height
                if (maxWidth > 0 && maxHeight > 0) {
                    img.setImageBitmap(bitmap)
                    if (bitmap != null) {
                        val bitmapWidth = bitmap.width
                        val bitmapHeight = bitmap.height
                        val mtx = Matrix()
                        var scaleW = 0f
                        var scaleH = 0f
                        val player = MediaPlayerController.getInstance()
                        // bitmapHeight / bitmapWidth is integer division, so it is above 0 only
                        // when the bitmap is at least as tall as it is wide. In that case, unless
                        // the player uses CENTER_INSIDE, the bitmap is scaled to cover the view.
                        // For example, a 720×1600 bitmap in a 1080×1920 view is narrower than the
                        // view, so it is scaled by 1.5 to 1080×2400 and shifted up 240 px, which
                        // crops its top and bottom.
                        if (player.scaleType != ScreenRenderModule.ScaleType.CENTER_INSIDE && bitmapHeight / bitmapWidth > 0) {
                            if (bitmapWidth * 1.0f / bitmapHeight < maxWidth * 1.0f / maxHeight) {
                                // scaleH reduces to maxWidth / bitmapWidth, so both axes share one
                                // factor and the aspect ratio is kept.
                                scaleW = maxWidth * 1.0f / bitmapWidth
                                scaleH = bitmapHeight * 1.0f / bitmapWidth * maxWidth / bitmapHeight
                                mtx.postScale(scaleW, scaleH)
                            } else {
                                scaleH = maxHeight * 1.0f / bitmapHeight
                                scaleW = bitmapWidth * 1.0f / bitmapHeight * maxHeight / bitmapWidth
                                mtx.postScale(scaleW, scaleH)
                            }
                        } else {
                            // Wider bitmaps, and any bitmap under CENTER_INSIDE, are scaled to the
                            // view's width. A 1280×720 bitmap in a 1080×1920 view becomes
                            // 1080×607.5 and is moved down by 656.25 px so it sits centered.
                            scaleW = maxWidth * 1.0f / bitmapWidth
                            scaleH = bitmapHeight * 1.0f / bitmapWidth * maxWidth / bitmapHeight
                            mtx.postScale(scaleW, scaleH)
                        }
                        // The translation centers the scaled bitmap, and it is negative along any
                        // axis where the image overflows the view.
                        mtx.postTranslate((maxWidth - bitmapWidth * scaleW) / 2, (maxHeight - bitmapHeight * scaleH) / 2)
                        img.setImageMatrix(mtx)
                    }
                }
            }
        }



        /**
         * Hiding runs on the next frame and showing only after 500 ms. Each call first cancels any
         * pending request, so a hide that follows a show within 500 ms keeps the filter from
         * appearing at all.
         */
        private fun setFilterViewVisible(holder: ViewHolderHelper?, visible: Boolean) {


            val filterView = holder?.getView(ResourceIds.IdResources.filterView) as View?
            val itemView = holder?.getItemView()
            val renderRunnable : VisibleRunnable
            // The runnable is cached in the filter view's tag
            if (filterView?.tag == null) {
                renderRunnable = VisibleRunnable(filterView)
                filterView?.tag = renderRunnable
            } else {
                renderRunnable = filterView?.tag as VisibleRunnable
            }


            renderRunnable.setVisible(visible)
            if (visible) {
                itemView?.removeCallbacks(renderRunnable)
                itemView?.postDelayed(renderRunnable, 500)
            } else {
                itemView?.removeCallbacks(renderRunnable)
                itemView?.post(renderRunnable)
            }
        }
    }


    /**
     * Only records the flag for getPaused; the player itself is stopped or resumed elsewhere.
     */
    fun setPaused(paused : Boolean){
        this.paused = paused
    }

    fun getPaused() : Boolean{
        return paused
    }

    private var paused = false
    private var loopEnabled = false
    /**
     * Changes what getItemCount and getEntity return, but no notify is issued here.
     */
    fun setLoopEnabled(loopEnabled : Boolean){
        this.loopEnabled = loopEnabled
    }

    /**
     * Called when a new row becomes current, and the cover-click listener is cleared even when the
     * position is unchanged. The previous position drops back to idle and the first-frame listener
     * is unregistered. playbackStarted is also reset, so the next resume rebinds instead of only
     * resuming.
     */
    fun setPosition(position: Int) {
        coverClickListener = null
        if (currentPosition == position) return
        val oldPosition = currentPosition
        currentPosition = position
        if (oldPosition >= 0) {
            playerStatus.put(oldPosition, stateIdle)
        }
        if (mFirstFrameListener != null) {
            val player = MediaPlayerController.getInstance()
            player.removeListener(mFirstFrameListener)
            mFirstFrameListener = null
        }
        playbackStarted = false
    }

    fun getCurrentPosition() : Int{
        return currentPosition
    }

    private var playbackStarted = false
    fun resume() {
        paused = false
        // Once playback has started for the current position, later calls only resume the player.
        if (playbackStarted) {
            val player = MediaPlayerController.getInstance()
            player.resume()
            return
        }
        playerStatus.put(currentPosition, statePlaying)
        // Rebinds the current row and its neighbours, so rows 4 to 6 at position 5 and rows 0 to 2
        // at position 0. This lets the new playing row pick up the surface while its neighbours
        // show covers.
        var n = if (currentPosition > 0) currentPosition - 1 else currentPosition
        notifyItemRangeChanged(n, 3)
        playbackStarted = true
    }

    fun refresh() {
        // Clears the cover-click listener and marks the current row prepared, so taps toggle
        // playback again. If the row is already prepared, no rebind happens.
        setCoverClick(currentPosition, null)
    }

    /**
     * Asks the surface view to redraw, lets the screen turn off, and removes the first-frame
     * listener. It also resets playbackStarted so the next resume rebinds, and touching
     * mSurfaceView here creates it if no row has played yet.
     */
    fun release() {
        mSurfaceView.requestRedraw()
        mSurfaceView.holder.setKeepScreenOn(false)
        playbackStarted = false
        MediaPlayerController.getInstance().removeListener(mFirstFrameListener)
    }


}
