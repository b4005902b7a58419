/*
 * Builds a promotion dialog that cannot be cancelled. It shows the promotion picture, forwards
 * clicks on the picture and on the close button to a listener, and reports an entry statistic as
 * soon as it is constructed. The listener is set after construction, so clicks that happen before
 * setListener is called do nothing.
 */
package com.module.user.sales

import android.app.Dialog
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.utils.FileUtils
import com.sollelix.android.protocols.base.ServerUrls
import com.sollelix.android.statistics.StatisticsReporter
import com.module.user.UserResources
import com.module.user.sales.entity.PromotionEntity
import java.io.File

/**
 * promotion may be null, and every access to it uses safe calls. A null promotion takes the
 * download-URL branch for the picture and is reported as coins.
 */
class PromotionDialog(private val activity: BaseActivity, private val promotion: PromotionEntity?) :
    Dialog(activity, UserResources.Styles.PromotionDialogTheme) {
    private var mListener: PromotionDialogListener? = null

    init {
        // Both back presses and outside touches are blocked, so the dialog closes only through
        // what the listener does in onCloseClick.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val inflater = LayoutInflater.from(context)
        setContentView(inflater.inflate(UserResources.LayoutIds.promotionDialog, null, false))

        val closeButton = findViewById<AppCompatImageView>(UserResources.ViewIds.closeButton)
        // The dialog itself is passed along, which leaves dismissal up to the listener.
        closeButton?.setOnClickListener { mListener?.onCloseClick(this) }

        val promotionImage = findViewById<ImageView>(UserResources.ViewIds.promotionImage)
        promotionImage?.setOnClickListener { mListener?.onImageClick() }

        // The local file at picPath is used only when the path is non-empty and the file exists.
        // Otherwise the picture comes from the server URL built from pic. The !! is reached only
        // after isEmpty has returned false, so picPath is non-null there.
        if (TextUtils.isEmpty(promotion?.promotion_item?.picPath) || !FileUtils.fileExists(promotion?.promotion_item?.picPath!!)) {
            AppHelper.getImageLoader().displayCircleImage(activity, ServerUrls.getDownloadUrl(promotion?.promotion_item?.pic), promotionImage, 0)
        } else {
            AppHelper.getImageLoader().displayCircleImage(activity, promotion?.promotion_item?.picPath, promotionImage, 0)
        }

        //埋点
        if ("vip" == promotion?.promotion_item?.product_type) {
            // Any product_type other than exactly "vip", including null, is reported under coins.
            StatisticsReporter.reportNotifyWithSite(activity, "recommd", "on-sale", "enter", "vip")
        } else {
            StatisticsReporter.reportNotifyWithSite(activity, "recommd", "on-sale", "enter", "coins")
        }
    }

    fun getListener(): PromotionDialogListener? = mListener

    fun setListener(listener: PromotionDialogListener) {
        mListener = listener
    }

    interface PromotionDialogListener {
        fun onImageClick()

        fun onCloseClick(dialog: DialogInterface)
    }
}
