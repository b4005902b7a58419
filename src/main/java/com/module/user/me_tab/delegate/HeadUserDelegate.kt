/*
 * Binds the coin balance row and the VIP status rows of the Me header to the current user.
 * setStubView inflates the stub and passes its binding on, and observeViewModel then re-runs
 * refreshVipUi on every userInfo emission. Both do nothing while a sync is pending, so the header
 * stays uninflated. Taps either open the top-up screen directly or, for a user without valid VIP,
 * go through a confirm dialog first.
 */
package com.module.user.me_tab.delegate

import android.content.Intent
import android.view.View
import android.view.ViewStub
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.delegate.BindingActivityDelegate
import com.sollelix.android.common.utils.LiveDataUtils
import com.sollelix.android.common.utils.NumberUtils
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder2
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.statistics.StatisticsReporter
import com.module.user.UserResources
import com.module.user.databinding.ModuleUserFragmentHeadUserBinding
import com.module.user.me_tab.MeViewModel
import com.module.user.topup.TopupActivity
import com.sollelix.android.global.user.LoginUserEntity

/**
 * Header block of the Me tab: coin balance and VIP status. Nothing is inflated or observed while
 * UserSession.pendingSync is set.
 */
class HeadUserDelegate(activity: BaseActivity?) : BindingActivityDelegate<ModuleUserFragmentHeadUserBinding?>(activity) {

    /**
     * super.setStubView always runs; only the inflation and the onResult call are skipped while a
     * sync is pending.
     */
    override fun setStubView(stub: ViewStub) {
        super.setStubView(stub)
        if (UserSession.pendingSync) {
            return
        }
        onResult(
            DataBindingUtil.findBinding<ViewDataBinding>(
            stub.inflate()
        ) as ModuleUserFragmentHeadUserBinding?
        )
    }

    fun observeViewModel(model: MeViewModel) {
        if (UserSession.pendingSync) {
            return
        }
        LiveDataUtils.observeData(
            activity,
            model.userInfo
        ) { entity -> refreshVipUi(entity) }
    }

    /**
     * Both paths report the same me/charge click and open TopupActivity with form type 9; a user
     * without valid VIP first sees a confirm dialog whose confirm button leads to openTopup.
     */
    private fun onChargeClick(view: View) {
        if (activity == null) {
            return
        }

        if (!UserSession.getCurrentUser().isVipValid) {
            AlertDialogBuilder2.create(activity)
                .setTitle(activity.getString(UserResources.Strings.dialogTitle))
                .setMessage(activity.getString(UserResources.Strings.vipRequiredMessage))
                .setConfirmButton(
                    activity.getString(UserResources.Strings.confirm)
                ) { onChargeDialogConfirm(view) }
                .setCancelButton(activity.getString(UserResources.Strings.cancel))
                .show()
        } else {
            StatisticsReporter.reportClick(activity, "me", "charge")
            val intent = Intent(activity, TopupActivity::class.java)
            // This path builds the intent by hand with isVipTopup false, while openTopup uses
            // TopupActivity.createIntent.
            intent.putExtra("formType", 9)
            intent.putExtra("isVipTopup", false)
            activity.startActivity(intent)
        }
    }

    private fun onChargeDialogConfirm(view: View) {
        openTopup(view)
    }

    private fun openTopup(view: View) {
        if (activity != null) {
            StatisticsReporter.reportClick(activity, "me", "charge")
            activity.startActivity(
                TopupActivity.createIntent(
                    activity,
                    9
                )
            )
        }
    }

    /**
     * The entity argument is not read; all state comes from UserSession.currentUser.
     */
    private fun refreshVipUi(entity: LoginUserEntity?) {
        // First block: the coin row in headerRow is shown only once the user has bought VIP, with
        // the balance formatted by NumberUtils.formatCoin and a tap routed to onChargeClick.
        if (UserSession.currentUser != null) {
            binding?.actionRow?.visibility = View.VISIBLE
            if (!UserSession.getCurrentUser().hasBuyVip()) {
                binding?.headerRow?.visibility = View.GONE
            } else {
                binding?.headerRow?.visibility = View.VISIBLE
                binding?.sideRowRight?.visibility = View.VISIBLE
                // The empty-string prefix makes the value a String whatever formatCoin returns.
                binding?.genderText?.text = "" + NumberUtils.formatCoin(
                    UserSession.currentUser.available_coin
                )
                binding?.headerRow?.setOnClickListener(View.OnClickListener { view -> onChargeClick(view) })

            }
        }

        // The second block runs after the first, so its choice for sideRowRight is final; click
        // listeners are attached again on each emission.
        if (UserSession.currentUser != null) {
            binding?.actionRow?.visibility = View.VISIBLE
            binding?.sideRowLeft?.setOnClickListener(View.OnClickListener { view -> openTopup(view) })
            binding?.sideRowRight?.setOnClickListener(View.OnClickListener { view -> openTopup(view) })

            // Three states: never bought VIP shows only the left row; bought but expired shows the
            // expired label with an empty time; valid shows the active label plus either the
            // lifetime label or vipLeftTime.
            if (!UserSession.getCurrentUser().hasBuyVip()) {
                binding?.sideRowLeft?.visibility = View.VISIBLE
                binding?.sideRowRight?.visibility = View.GONE
            } else {
                if (!UserSession.currentUser.isVipValid) {
                    binding?.sideRowLeft?.visibility = View.GONE
                    binding?.sideRowRight?.visibility = View.VISIBLE
                    binding?.ageText?.setText(UserResources.Strings.vipExpired)
                    binding?.followCountText?.text = ""
                } else if (UserSession.currentUser.isLifetimeVip) {
                    binding?.sideRowLeft?.visibility = View.GONE
                    binding?.sideRowRight?.visibility = View.VISIBLE
                    binding?.ageText?.setText(UserResources.Strings.vipActive)
                    binding?.followCountText?.setText(UserResources.Strings.lifetime)
                } else {
                    binding?.sideRowLeft?.visibility = View.GONE
                    binding?.sideRowRight?.visibility = View.VISIBLE
                    binding?.ageText?.setText(UserResources.Strings.vipActive)
                    binding?.followCountText?.text = UserSession.currentUser.vipLeftTime
                }
            }
        }
    }
}
