/*
 * Drives the list section of the Me tab: settings, feedback, visitors and orders rows, plus a
 * horizontal strip of private photos. photos is the single list behind the strip. updatePhotoList
 * replaces it on each server emission, onPictureResult appends a pending local entry, and the
 * viewer's delete callback removes one; each change is followed by replaceItems. The adapter is
 * created on the first photo emission, so observeViewModel must be called for the strip to appear,
 * and upload results trigger a reload that brings a fresh emission.
 */
package com.module.user.me_tab.delegate

import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollelix.android.common.adapter.AbsRecyclerAdapter
import com.sollelix.android.common.debug.TestModeHelper
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.delegate.BasePickPhotoFragment
import com.sollelix.android.common.delegate.BindingActivityDelegate
import com.sollelix.android.common.helper.log.LogHelper
import com.sollelix.android.common.utils.LiveDataUtils
import com.sollelix.android.common.utils.ScreenUtils
import com.sollelix.android.common.utils.StringUtils
import com.sollelix.android.common.utils.ToastUtils
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder2
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.entity.PrivateImageEntity
import com.module.user.UserResources
import com.module.user.databinding.ModuleUserFragmentListBinding
import com.module.user.me_tab.MeViewModel
import com.module.user.me_tab.PrivatePhotoAdapter
import com.module.user.order.YellooOrdersActivity
import com.module.user.profile.PrivatePhotoAty
import com.module.user.profile.PrivateImageHelper
import com.module.user.setting.YellooSettingActivity
import com.module.user.visitors.YellooVisitorsActivity

class MeListDelegate(activity: BaseActivity?) : BindingActivityDelegate<ModuleUserFragmentListBinding?>(activity) {

    /**
     * Nullable items mirror the adapter's type. Besides server photos, the list may hold an
     * add-photo entry with read_type -1 at index 0 and local entries with read_type 2.
     */
    private val photos = mutableListOf<PrivateImageEntity?>()

    private var photoAdapter: AbsRecyclerAdapter<PrivateImageEntity?>? = null

    /**
     * Set to false when the photo picker is opened from the viewer; this class never sets it back
     * to true.
     */
    @JvmField
    var autoRefresh: Boolean = true

    override fun onResult(binding: ModuleUserFragmentListBinding?) {
        super.onResult(binding)
        this.binding?.footerText?.visibility = View.VISIBLE

        this.binding?.panelTwo?.setOnClickListener(
            View.OnClickListener { view -> openSettings(view) })
        // The feedback and orders rows are hidden in test mode; the visitors panel is also hidden
        // while a sync is pending.
        this.binding?.rowOne?.visibility = if (TestModeHelper.isOnTest()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        this.binding?.rowOne?.setOnClickListener(View.OnClickListener { view ->
            showFeedbackDialog(view)
        })
        var showVisitorCount = !UserSession.pendingSync && !TestModeHelper.isOnTest()

        this.binding?.panelOne?.visibility = if (showVisitorCount) {
            View.VISIBLE
        } else {
            View.GONE
        }
        this.binding?.panelOne?.setOnClickListener(View.OnClickListener { view ->
            openVisitors(view)
        })
        // While a sync is pending, rowTwo is left untouched, so it keeps whatever visibility the
        // layout gives it and gets no click listener.
        if (!UserSession.pendingSync) {
            this.binding?.rowTwo?.visibility = if (TestModeHelper.isOnTest()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            this.binding?.rowTwo?.setOnClickListener { view -> openOrders(view) }
        }

    }

    /**
     * Both observers use the activity as owner; each privatePhotos emission rebuilds the strip and
     * each upload result leads to a reload.
     */
    fun observeViewModel(model: MeViewModel, fragment: BasePickPhotoFragment<*, *>) {
        LiveDataUtils.observeData(
            activity,
            model.privatePhotos
        ) { list -> updatePhotoList(model, fragment, list) }
        LiveDataUtils.observeData(
            activity,
            model.uploadResult
        ) { success ->
            onPhotosUpdated(
                model,
                success
            )
        }
    }

    private fun onPhotosUpdated(model: MeViewModel, success: Boolean?) {
        // Any result triggers a reload, so a failed upload's pending entry is replaced by the
        // server list.
        if (success != true) {
            // Both false and null count as failure and show the toast.
            ToastUtils.makeToast(
                activity, activity.getString(
                    UserResources.Strings.uploadFailed
                ),
                Toast.LENGTH_SHORT
            )
        }
        model.loadPrivatePhotos()
    }


    private fun openPrivatePhotos(view: View) {
        activity.startActivity(PrivatePhotoAty.createIntent(activity, UserSession.getUserId()))
    }

    private fun showPhotoActions(
        model: MeViewModel,
        fragment: BasePickPhotoFragment<*, *>,
        holder: RecyclerView.ViewHolder?,
        view: View?,
        index: Int
    ) {
        // filterNotNull passes a fresh list, so the viewer does not share the photos list.
        PrivateImageHelper.onPhotoClick(
            true,
            activity, photos.filterNotNull(), holder!!, view!!, index, object : PrivateImageHelper.ViewerCallBack {
                // The deleted photo is removed from the strip at once, then a reload fetches the
                // server list; a photo not found locally only triggers the reload.
                override fun onDeleted(entity: PrivateImageEntity?) {
                    if (photos != null && photos!!.contains(entity)) {
                        photos!!.remove(entity)
                        photoAdapter!!.replaceItems(photos)
                    }
                    model.loadPrivatePhotos()
                }

                override fun onShow() {
                    // Opening the picker from the viewer turns autoRefresh off before showing the
                    // fragment's compress pick dialog.
                    autoRefresh = false
                    fragment.showCompressPickDialog()
                }

                override fun onClose() {}
            }
        )
    }

    /**
     * 跳转到最近访问页面
     */
    private fun openVisitors(view: View) {
        // footerText, shown by onResult, is hidden once the visitors screen is opened.
        binding?.footerText?.visibility = View.GONE
        activity.startActivity(
            Intent(
                activity,
                YellooVisitorsActivity::class.java
            )
        )
    }

    /**
     * 跳转到设置页
     */
    private fun openSettings(view: View) {
        activity.startActivity(Intent(activity, YellooSettingActivity::class.java))
    }

    private fun showFeedbackDialog(view: View) {
        val b = AlertDialogBuilder2.create(
            activity
        )
        // The support address fills the message, the mail recipient and the clipboard fallback.
        val e2 =
            b.setTitle(activity.getString(UserResources.Strings.dialogTitle))
                .setMessage(
                    activity.getString(
                        UserResources.Strings.feedbackMessage,
                        "support@feedback.example"
                    ), Gravity.START
                )
                .setConfirmButton(
                    activity.getString(UserResources.Strings.sendEmail),
                    object :
                        AlertDialogBuilder2.OnConfirmListener {
                        override fun onConfirm() {
                            // ACTION_SENDTO with a bare mailto: URI targets mail apps; the body
                            // carries the user id and the text typed into the dialog.
                            val intent = Intent(Intent.ACTION_SENDTO)
                            intent.setData(Uri.parse("mailto:"))
                            intent.putExtra(
                                Intent.EXTRA_EMAIL,
                                arrayOf("support@feedback.example")
                            )
                            intent.putExtra(
                                Intent.EXTRA_SUBJECT,
                                "Customer feedback from user " + UserSession.getUserId()
                            )
                            intent.putExtra(
                                Intent.EXTRA_TEXT, "From user: " +
                                        UserSession.getUserId() + "\n\n\n" + b.inputText
                            )
                            // If no app can handle the intent, the address is copied to the
                            // clipboard and a toast says so.
                            try {
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                ToastUtils.makeToast(
                                    activity,
                                    "The email has been copied to clipboard.",
                                    Toast.LENGTH_LONG
                                )
                                ScreenUtils.copyToClipboard(activity, "support@feedback.example")
                            }
                        }
                    })
        e2.setCanceledOnTouchOutside(true)
        // Confirm stays disabled until some feedback text is entered
        e2.input().setConfirmEnabled(false).setTextChangedListener(
            object : AlertDialogBuilder2.OnTextChangedListener {
                override fun onChanged(e: AlertDialogBuilder2, s: String) {
                    updateConfirmButton(e, s)
                }
            }).setHint("Feedback content...").show()
    }

    /**
     * Enables confirm only for non-empty text, so clearing the input disables it again.
     */
    private fun updateConfirmButton(e: AlertDialogBuilder2, s: String) {
        e.setConfirmEnabled(StringUtils.isNotEmpty(s))
    }

    /**
     * The upload receives a copy of photos taken before the new entry is added, so the pending
     * entry is not in it.
     */
    fun onPictureResult(model: MeViewModel, photoFilePath: String?) {
        LogHelper.debug("onPictureResult", "photoFilePath:" + photoFilePath)
        model.uploadPhoto(photoFilePath, ArrayList(photos))
        // A null path becomes an empty string; read_type 2 makes the adapter load this entry's
        // image_url as is, until the server list replaces it.
        photos.add(PrivateImageEntity(photoFilePath.orEmpty(), "", 2))
        photoAdapter?.replaceItems(photos)
    }

    private fun openOrders(view: View) {
        activity.startActivity(
            Intent(
                activity,
                YellooOrdersActivity::class.java
            )
        )
    }

    /**
     * Rebuilds photos from the server list; a null list leaves it empty.
     */
    private fun updatePhotoList(
        model: MeViewModel,
        fragment: BasePickPhotoFragment<*, *>,
        list: List<PrivateImageEntity>?
    ) {
        photos.clear()
        list?.let {
            photos.addAll(it)
        }
        // The count is shown before the add tile is inserted, so it counts real photos only: 3
        // photos show 3 even when the strip has 4 items.
        binding?.subtitleText?.setText("" + photos.size)
        this.binding?.listView?.visibility = View.VISIBLE
        // The add tile goes to index 0 when PrivateImageHelper.isWithinLimit returns false for the
        // photo count.
        if (!PrivateImageHelper.isWithinLimit(photos.size)) {
            photos!!.add(
                0, PrivateImageEntity(
                    "", "",
                    -1
                )
            )
        }
        // Tapping the column opens the full private photo screen for the current user.
        this.binding?.columnOne?.setOnClickListener(View.OnClickListener { view ->
            openPrivatePhotos(
                view
            )
        })

        // The layout manager, adapter and item click listener are set up on the first emission
        // only; later emissions just swap the items.
        if (photoAdapter == null) {
            this.binding?.listView?.layoutManager = LinearLayoutManager(
                activity,
                LinearLayoutManager.HORIZONTAL, false
            )
            photoAdapter =
                PrivatePhotoAdapter(
                    activity
                )
            binding?.listView?.adapter = photoAdapter
            photoAdapter?.setOnItemClickListener { holder, view, index ->
                showPhotoActions(model, fragment, holder, view, index)
            }
        }

        photoAdapter?.replaceItems(photos)
    }


}
