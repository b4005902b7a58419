/*
 * Shows a user's private photos in a three-column grid with pull-to-refresh and, on the user's own
 * profile, lets them add, view and delete photos. initView builds the adapter, its click and
 * long-click handlers and the refresh wrapper, then observes three view-model streams. The
 * private-images stream rebuilds the grid, the error stream shows a toast and the error state, and
 * the success stream reloads. The photos field keeps a copy of the list last shown, which
 * onPictureSelected extends with a pending upload. Reloads come from swipe refresh, retry, closing
 * the viewer, deletes, success results and every onResume.
 */
package com.module.user.profile

import android.app.Activity
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollelix.android.common.adapter.AbsRecyclerAdapter
import com.sollelix.android.common.adapter.KAbsRecyclerAdapter
import com.sollelix.android.common.delegate.BasePickPhotoFragment
import com.sollelix.android.common.delegate.loadingandretrymanager.StateListener
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.helper.LogHelper
import com.sollelix.android.common.utils.LiveDataUtils
import com.sollelix.android.common.utils.ScreenUtils
import com.sollelix.android.common.utils.ToastUtils
import com.sollelix.android.common.view.RefreshLoadMoreWrapper
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.base.ServerUrls
import com.sollelix.android.protocols.entity.PrivateImageEntity
import com.module.user.UserResources
import com.module.user.databinding.ModuleUserProfilePrivatePhotoFragmentBinding
import com.module.user.profile.adapter.GridSpacingItemDecoration

/**
 * privatephoto
 */
class PrivatePhotoFragment : BasePickPhotoFragment<ModuleUserProfilePrivatePhotoFragmentBinding, PrivatePhotoVM>() {
    /**
     * Created lazily on first use in initView.
     */
    private val refreshLoadMoreWrapper by lazy {
        RefreshLoadMoreWrapper()
    }
    /**
     * Copy of the list last shown, including the add cell if present; it stays null until the
     * first private-images emission.
     */
    private var photos: ArrayList<PrivateImageEntity>? = null
    /**
     * Assigned near the end of initView; the long-click handler sends its removal notice through
     * this field, while other handlers use the local adapter.
     */
    private var adapter:KAbsRecyclerAdapter<PrivateImageEntity>?=null
    /**
     * Read from the "userId" argument, or 0 when the argument is missing; isSelfProfile compares
     * against it.
     */
    private var userId = 0
    override fun getLayoutId(): Int = UserResources.LayoutIds.module_user_profile_private_photo_fragment

    override fun initView() {
        super.initView()
        setStateListener(binding.refreshLayout,object :StateListener(){
            override fun onRetryViewReady(retryView: View?) {
                refreshLoadMoreWrapper.loadInitial()
            }
        })
        // activity!! requires the fragment to be attached when initView runs.
        val adapter = KAbsRecyclerAdapter<PrivateImageEntity>(activity!!)
        adapter.setItemTypeProvider { UserResources.LayoutIds.module_user_profile_private_photo_item }
        // The binder runs with the view holder as receiver and picks a layout by read_type: -1 for
        // the add cell, 2 for a pending upload, 1 for a locked photo, and anything else for a
        // plain photo.
        adapter.setItemBinder { item, position -> val helper = this
            when {
                // read_type -1 is the "add photo" cell
                item.read_type == -1 -> {
                    helper.getView<ImageView>(UserResources.ViewIds.photo_image)?.visibility = View.GONE
                    helper.getView<ImageView>(UserResources.ViewIds.photo_badge)?.visibility = View.VISIBLE
                    helper.getView<ImageView>(UserResources.ViewIds.photo_badge)?.setImageResource(UserResources.DrawableIds.add_photo)
                }
                // read_type 2 is a local file that is still being uploaded
                item.read_type == 2 -> {
                    helper.getView<ImageView>(UserResources.ViewIds.photo_image)?.visibility = View.VISIBLE
                    // A pending upload is loaded from its local path at a fixed 90dp square rather
                    // than through the server URL.
                    val dp90 = ScreenUtils.dpToPx(context, 90f)
                    AppHelper.getImageLoader().displayImageSized(context as Activity, item.image_url, helper.getView(UserResources.ViewIds.photo_image), dp90, dp90, UserResources.DrawableIds.photo_placeholder)
                    helper.setVisible(UserResources.ViewIds.photo_badge, false)
                }
                else -> {
                    helper.getView<ImageView>(UserResources.ViewIds.photo_image)?.visibility = View.VISIBLE
                    // Server photos are resolved through getDownloadUrl; only pending uploads use
                    // image_url directly.
                    val url = ServerUrls.getDownloadUrl(item.image_url)
                    // A read_type 1 photo is drawn rounded with a lock badge. Any other server
                    // photo is drawn as a circle with no badge.
                    if (item.read_type == 1) {
                        helper.getView<ImageView>(UserResources.ViewIds.photo_badge)?.setImageResource(UserResources.DrawableIds.photo_locked)
                        AppHelper.getImageLoader().displayRoundedImage(context, url, helper.getView(UserResources.ViewIds.photo_image), UserResources.DrawableIds.photo_placeholder)
                        // the lock stays visible for users without a valid VIP membership
                        helper.setVisible(UserResources.ViewIds.photo_badge,
                                !UserSession.pendingSync && !UserSession.getCurrentUser().isVipValid)
                    } else {
                        AppHelper.getImageLoader().displayCircleImage(context as Activity, url, helper.getView(UserResources.ViewIds.photo_image), UserResources.DrawableIds.photo_placeholder)
                        helper.setVisible(UserResources.ViewIds.photo_badge, false)
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object :AbsRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(viewHolder: RecyclerView.ViewHolder, view: View, itemPosition: Int) {
                // Positions outside adapter.items are ignored, so a click on a stale holder does
                // nothing.
                if (itemPosition < adapter.items.size && itemPosition >= 0){
                    PrivateImageHelper.onPhotoClick(isSelfProfile, activity!!, adapter.items,
                            viewHolder, view, itemPosition, object : PrivateImageHelper.ViewerCallBack{
                        // The viewer's add action opens the compress pick dialog, which leads to
                        // onPictureSelected.
                        override fun onShow() {
                            showCompressPickDialog()
                        }

                        override fun onClose() {
                            refreshLoadMoreWrapper.loadInitial()
                        }

                        override fun onDeleted(entity: PrivateImageEntity?) {
                            // A delete from the viewer reloads from the server instead of editing
                            // adapter.items locally.
                            viewModel.loadPrivatePhoto(userId)
                        }

                    })
                }


            }

        })
        adapter.setOnItemLongClickListener(object : AbsRecyclerAdapter.OnItemLongClickListener{
            override fun onItemLongClick(position: Int) {
                // Delete is only offered on the user's own profile and never at position 0, which
                // is where the add cell sits when it is shown.
                if (isSelfProfile && 0 != position) {

                    PrivateImageHelper.showDeleteDialog(activity!!, object : PrivateImageHelper.DeleteCallBack {
                        override fun onConfirm2() {
                            // The item is removed locally first so the grid updates at once; a
                            // copy of the trimmed list goes to savePrivateImages, which drops the
                            // add cell from the list it is given.
                            adapter.items.removeAt(position)
                            this@PrivatePhotoFragment.adapter?.notifyItemRemoved(position)
                            viewModel.savePrivateImages(ArrayList(adapter.items))
                        }
                    })
                }
            }
        })
        val photoGrid = binding.recyclerPhotos
        // Three columns with 8dp spacing between cells.
        photoGrid.layoutManager = GridLayoutManager(activity, 3)
        photoGrid.addItemDecoration(GridSpacingItemDecoration(3,ScreenUtils.dpToPx(activity,8f),false))
        photoGrid.adapter = adapter
        refreshLoadMoreWrapper.setup(activity, binding.refreshLayout)
        refreshLoadMoreWrapper.attachRecyclerView(photoGrid, null)
        // userId is set before any load is triggered, so every loadPrivatePhoto call and
        // isSelfProfile check sees the argument value.
        userId = arguments?.getInt("userId", 0)?:0
        refreshLoadMoreWrapper.setSwipeRefreshListener(object : RefreshLoadMoreWrapper.SwipeRefreshListener {
            override fun onRefresh() {
                viewModel.loadPrivatePhoto(userId)
            }
        })
        // The wrapper is reset before refresh is enabled, so it starts without a loading state.
        refreshLoadMoreWrapper.reset()
        refreshLoadMoreWrapper.isRefreshEnabled=true
        this.adapter = adapter
        // A null or empty result becomes an empty list. For example, on the user's own profile
        // with 5 photos where isWithinLimit(5) is false, an add cell is inserted at index 0 and
        // the grid shows 6 cells.
        LiveDataUtils.observeData(this, viewModel.getPrivateImages(), Observer {
            refreshLoadMoreWrapper.reset()
            this.showContent()

            val newPhotos = ArrayList<PrivateImageEntity>()
            if (it != null && !it.isEmpty()) {
                newPhotos.addAll(it)
            }
            if (isSelfProfile && !PrivateImageHelper.isWithinLimit(newPhotos.size)) {
                newPhotos.add(0, PrivateImageEntity("", "", -1))
            }
            adapter.replaceItems(newPhotos)
            // A separate copy is kept, so edits to adapter.items in the long-click path do not
            // change photos.
            photos = ArrayList<PrivateImageEntity>(newPhotos)
        })

        LiveDataUtils.observeData(this, viewModel.errorInfo, Observer {
            ToastUtils.makeToast(activity, it.message, 0)
            // An error still ends the loading state through showError after showing the message.
            showError()
        })

        LiveDataUtils.observeData(this, viewModel.getSuccessState(), Observer {
            // A true result reloads without a message. A false result shows the failure toast and
            // then reloads.
            onDeleteChecked(it!!)
        })

        refreshLoadMoreWrapper.loadInitial()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the return from the photo picker.
        viewModel.loadPrivatePhoto(userId)
    }
    /**
     * This is computed on each read, so it follows the current session user rather than a cached
     * value.
     */
    private val isSelfProfile: Boolean get() = UserSession.getCurrentUser().user_id == userId

    private fun onDeleteChecked(result: Boolean) {
        if (!result) {
            ToastUtils.makeToast(activity, getString(UserResources.Strings.operation_failed), 0)
        }
        viewModel.loadPrivatePhoto(userId)
    }

    /**
     * Always returns 0.
     */
    fun getTitleBarType(): Int = 0


    override fun needCompress(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The upload receives a copy of photos taken before the pending entry is appended. The pending
     * read_type 2 entry is shown in the grid until the next load replaces the list.
     */
    override fun onPictureSelected(uri: Uri?, photoFilePath: String) {
        super.onPictureSelected(uri, photoFilePath)
        LogHelper.debug("onPictureResult", "photoFilePath:$photoFilePath")
        viewModel.uploadPhoto(photoFilePath, ArrayList(photos))
        photos?.add(PrivateImageEntity(photoFilePath, "", 2))
        adapter?.replaceItems(photos)
    }

}
