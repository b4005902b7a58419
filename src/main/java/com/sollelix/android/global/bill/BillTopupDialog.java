/*
 * Shows a confirm alert whose positive button opens the topup screen through ARouter as a VIP
 * topup, passing the caller's hostId and formType along; the caller can also observe when the
 * dialog closes.
 */
package com.sollelix.android.global.bill;

import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.AppResources;
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder2;

public final class BillTopupDialog {
    public static void showTopupConfirm(Context context, String message, final int hostId, final int formType, DialogInterface.OnDismissListener dismissListener) {
        AlertDialogBuilder2 dialog = AlertDialogBuilder2.create(context)
                .setTitle(context.getString(AppResources.StringIds.vip_topup_title))
                .setMessage((CharSequence) message).setPositiveButton(context.getString(AppResources.StringIds.vip_topup_confirm), new AlertDialogBuilder2.OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                        // Navigation happens only on confirm, and isVipTopup is always true here,
                        // so every topup opened from this dialog is flagged as a VIP topup.
                        ARouter.getInstance().build("/activity_user/topup")
                                .withInt("hostId", hostId)
                                .withInt("formType", formType)
                                .withBoolean("isVipTopup", true)
                                .navigation();
                    }
                });
        dialog.setCanceledOnTouchOutside(true);
        // Without a listener the caller gets no notice when the dialog closes.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        dialog.show();
    }
}
