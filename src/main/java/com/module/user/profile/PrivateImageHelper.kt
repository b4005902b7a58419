/*
 * Handles taps on a user's private photo list. A tap on an entry with read_type -1 leads to a
 * top-up prompt, a limit toast or the onShow callback. A tap on any other entry opens a gallery
 * over the list. The gallery's delete action runs showDeleteDialog, then deleteImage sends the
 * shortened list to the server, and ViewerCallBack reports back to the caller. freeLimit is the
 * only state, and onPhotoClick and isWithinLimit both read it.
 */
package com.module.user.profile

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.imageviewer.ImageViewer
import com.sollelix.android.common.utils.ImageGalleryHelper
import com.sollelix.android.common.utils.ImageGalleryHelper.GalleryImage
import com.sollelix.android.common.utils.ImageGalleryHelper.GalleryViewHolder
import com.sollelix.android.common.utils.ImageGalleryHelper.OnConfirmListener
import com.sollelix.android.common.utils.ToastUtils
import com.sollelix.android.common.view.dialog.listener.OnItemClickListener
import com.sollelix.android.common.view.dialog.widget.ActionSheetDialog
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder2
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.UserProtocol
import com.sollelix.android.protocols.base.FailEntity
import com.sollelix.android.protocols.base.ResultEntity
import com.sollelix.android.protocols.base.ServerUrls
import com.sollelix.android.protocols.entity.PrivateImageEntity
import com.module.user.UserResources
import com.module.user.topup.TopupActivity

/**
 * Description : ImageViewer
 */
object PrivateImageHelper {

    /**
     * Count that onPhotoClick and isWithinLimit compare list sizes against; nothing in this object
     * reassigns it.
     */
    private var freeLimit: Int = 16

    /**
     * onShow fires for an allowed tap on a read_type -1 entry, onDeleted fires after the server
     * accepts a gallery delete, and onClose fires when the gallery closes.
     */
    interface ViewerCallBack {
        fun onShow()
        fun onDeleted(entity: PrivateImageEntity?)
        fun onClose()
    }

    /**
     * Fired by showDeleteDialog when its only item, the delete entry at position 0, is chosen.
     */
    interface DeleteCallBack {
        fun onConfirm2()
    }

    /**
     * The branch taken depends on the read_type of the entry at clickIndex.
     */
    @JvmStatic
    fun onPhotoClick(
        showTransition: Boolean,
        context: Context,
        data: List<PrivateImageEntity>,
        viewHolder: RecyclerView.ViewHolder,
        view: View,
        clickIndex: Int,
        onShowCallBack: ViewerCallBack
    ) {
        // An out-of-range index, including any tap on an empty list, does nothing.
        if (clickIndex < data.size && clickIndex >= 0) {
            if (data[clickIndex].read_type == -1) {
                // While UserSession.pendingSync is set, the VIP check is skipped and only the size
                // limit applies.
                if (!UserSession.pendingSync) {
                    val entity = UserSession.getCurrentUser()
                    if (!entity.isVipValid) {
                        val builder = AlertDialogBuilder2.create(
                            context
                        )
                        builder.setTitle(
                            context.getString(UserResources.Strings.private_photo_vip_tip)
                        )
                            .setConfirm(
                                context.getString(UserResources.Strings.go_topup),
                                object : AlertDialogBuilder2.OnConfirmListener {
                                    override fun onConfirm() {
                                        context.startActivity(
                                            TopupActivity.createIntent(context, 0)
                                        )
                                    }
                                })
                            .setCancel(
                                context.getString(UserResources.Strings.cancel))
                            .show()
                        // Returns after the dialog is shown, so neither the limit check nor onShow
                        // runs for a user without valid VIP.
                        return
                    }
                }

                // With freeLimit 16, a list of 17 entries shows the toast and stops, while 16 or
                // fewer reach onShow.
                if (freeLimit < data.size) {
                    ToastUtils.makeToast(
                        context,
                        context.getString(UserResources.Strings.private_photo_limit_tip),
                        0)
                    return
                }

                onShowCallBack.onShow()
            } else {
                // The list is copied, so dropping an entry leaves the caller's list unchanged.
                val result = ArrayList(data)
                val hasLocked = containsLocked(result)
                // When any entry has read_type -1, the first entry is dropped and the index shifts
                // down by one, so a tap at 3 opens the gallery at 2.
                if (hasLocked) {
                    result.removeAt(0)
                }

                openImageViewer(
                    showTransition, context, result,
                    view,
                    if (hasLocked) (clickIndex - 1) else clickIndex,
                    onShowCallBack
                )
            }
        }
    }

    /**
     * Stops at the first entry with read_type -1 and returns false for an empty list.
     */
    private fun containsLocked(result: ArrayList<PrivateImageEntity>): Boolean {
        for (item in result) {
            if (item.read_type == -1) {
                return true
            }
        }
        return false
    }

    /**
     * True once listSize reaches freeLimit: with 16, a size of 16 or 17 gives true and 15 gives
     * false.
     */
    @JvmStatic
    fun isWithinLimit(listSize: Int): Boolean {
        return listSize >= freeLimit
    }

    /**
     * Builds one GalleryImage per entry in list order, so gallery positions equal indexes into
     * data, then opens the gallery at index. remaining mirrors the gallery's list, so each delete
     * can send the server whatever is left after it.
     */
    private fun openImageViewer(
        showTransition: Boolean,
        context: Context,
        data: List<PrivateImageEntity>,
        view: View,
        index: Int,
        callBack: ViewerCallBack?
    ) {
        val iss = arrayOfNulls<GalleryImage>(data.size)
        val remaining = ArrayList(data)
        for (i in data.indices) {
            val (filePath, _id, read_type) = data[i]
            var isOpened = false
            // Only read_type 1 can be flagged, and only when the user lacks valid VIP and no sync
            // is pending; the same entry shows unflagged to a VIP user.
            isOpened = if (read_type == 1) {
                val entity = UserSession.getCurrentUser()
                if (entity.isVipValid || UserSession.pendingSync) {
                    false
                } else {
                    true
                }
            } else {
                false
            }

            iss[i] = GalleryImage(ServerUrls.getDownloadUrl(filePath), _id, isOpened)
        }

        // The tapped cell's iv_photo view is the transition origin, and context must be a
        // BaseActivity or the cast throws ClassCastException.
        ImageGalleryHelper.showGalleryWithOptions(
            showTransition,
            context as BaseActivity,
            view.findViewById<View>(UserResources.ViewIds.iv_photo) as ImageView,
            0x0F,
            index,
            Runnable { callBack?.onClose() },
            object : OnConfirmListener {
                override fun onConfirm(index: Int, list: MutableList<GalleryImage>, adapter: ImageViewer<GalleryImage>, updater: GalleryViewHolder) {
                    showDeleteDialog(context, object : DeleteCallBack {
                        override fun onConfirm2() {
                            // The viewer list is shortened and redrawn first, and the title index
                            // is clamped: deleting position 2 of 3 leaves 2 items and shows
                            // position 1.
                            list.removeAt(index)
                            adapter.showList(list)
                            updater.updateTitle(list.size,
                                if (index >= list.size) (index - 1) else index
                            )

                            // remaining is reduced along with the viewer's list, so index matches
                            // it for every delete in one viewing session.
                            val deleted = remaining[index]
                            // deleted is read before remaining shrinks. deleteImage sends its own
                            // copy, so removing from remaining right after the call does not alter
                            // the request.
                            PrivateImageHelper.deleteImage(remaining, index, object : UserProtocol.RawResultCallback {
                                override fun onFailure(failEntity: FailEntity) {
                                }

                                // Only a successful update reports the removed entity to the
                                // caller.
                                override fun onSuccess(resultEntity: ResultEntity) {
                                    if (callBack != null) {
                                        callBack.onDeleted(deleted)
                                    }
                                }
                            })
                            remaining.removeAt(index)
                        }
                    })
                }
            },
            *iss
        )
    }

    /**
     * Sends the whole list minus delIndex as the new stored list, and leaves the input list
     * unchanged. delIndex must be in range, or ArrayList.removeAt throws
     * IndexOutOfBoundsException.
     */
    @JvmStatic
    fun deleteImage(urls: List<PrivateImageEntity>, delIndex: Int, callBack: UserProtocol.RawResultCallback) {
        val newRemoteList = ArrayList(urls)
        newRemoteList.removeAt(delIndex)
        UserProtocol().updatePrivateImages(newRemoteList, callBack)
    }

    /**
     * Shows an action sheet with a single delete item; choosing it calls onConfirm2.
     */
    @JvmStatic
    fun showDeleteDialog(context: Context, deleteCallBack: DeleteCallBack) {
        val dialog = ActionSheetDialog(
            context,
            arrayOf(
                context.getResources()
                    .getString(UserResources.Strings.delete)
            )
        )
        dialog.hideTitle()
        dialog.setTitle(
            context.getResources().getString(UserResources.Strings.cancel)
        )
        dialog.setTitleColor(
            context.getResources().getColor(UserResources.ColorIds.sheet_title_color)
        )
        dialog.setItemColor(
            context.getResources().getColor(UserResources.ColorIds.sheet_item_color)
        )
        dialog.setCancelColor(
            context.getResources().getColor(UserResources.ColorIds.sheet_cancel_color)
        )
        dialog.show()
        // The listener is attached after show. Clicks act only when context is a BaseActivity, and
        // otherwise the sheet stays open.
        dialog.setOnItemClickListener(object : OnItemClickListener {
            override fun onOperItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (context is BaseActivity) {
                    if (position == 0) {
                        deleteCallBack.onConfirm2()
                    }
                    dialog.dismiss()
                }
            }
        })
    }

}
