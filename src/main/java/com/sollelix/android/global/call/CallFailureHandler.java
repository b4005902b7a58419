/*
 * Default CallListener for failed calls: errors and toast messages appear as long toasts, and coin
 * or VIP shortfalls open an alert whose button launches the topup activity. The launch depends on
 * the context being a BaseActivity, whose result callback runs a follow-up only when topup ends
 * with RESULT_OK.
 */
package com.sollelix.android.global.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder2;
import com.sollelix.android.database.entity.CMessage;

//通话错误处理者
public final class CallFailureHandler implements CallListener {


    private Context context;
    /**
     * Fixed at 19 by the constructor and passed to the topup screen as formType.
     */
    private int formType;

    public CallFailureHandler(Context context) {
        this.context = context;
        formType = 19;
    }

    @Override
    public final void onError(int code, String message) {
        // The code is ignored; only the message is shown.
        ToastUtils.makeToast(context, message,Toast.LENGTH_LONG);
    }

    @Override
    public final void onToast(String message) {
        ToastUtils.makeToast(context, message,Toast.LENGTH_LONG);
    }

    @Override
    public final void onStarted() {

    }

    @Override
    public final void onCoinsShort(final int callType) {
        final CallFailureHandler self = this;
        AlertDialogBuilder2.create(context)
                .setTitle(resolveString(AppResources.StringIds.dialog_title))
                .setContent(resolveString(AppResources.StringIds.coins_not_enough))
                .setPositiveButton(resolveString(AppResources.StringIds.go_topup), new AlertDialogBuilder2.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // self refers to the handler, because this inside the listener would be
                        // the anonymous class.
                        self.topupThenRetry(callType);
                    }
                })
                .show();
    }

    private void topupThenRetry(final int callType) {
        final CallFailureHandler self = this;
        // Boolean.FALSE marks a topup that is not a VIP topup.
        launchTopup(Boolean.FALSE, new Runnable() {
            @Override
            public final void run() {
                self.ignoreRetry(callType);
            }
        });
    }

    private void ignoreRetry(final int callType){
    }

    @Override
    public final void onVipRequired(final CMessage message, final int callType) {
        AlertDialogBuilder2.create(context)
                .setTitle(resolveString(AppResources.StringIds.dialog_title))
                .setContent(resolveString(AppResources.StringIds.vip_required))
                .setPositiveButton(resolveString(AppResources.StringIds.go_topup), new AlertDialogBuilder2.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Opens the same topup screen, this time flagged as a VIP topup.
                        launchTopup(Boolean.TRUE, new Runnable() {
                            @Override
                            public final void run() {
                            }
                        });
                    }
                })
                .show();
    }


    private void launchTopup(Boolean isVipTopup, final Runnable onSuccess) {
        // For any other kind of context nothing is launched and no feedback is shown, because
        // startActivityWithCallback is available only on BaseActivity.
        if (context instanceof BaseActivity) {
            Intent intent = new Intent();
            // The activity is addressed by class name within this app's package, so it resolves
            // only if an activity with that name is present in the app.
            intent.setClassName(context.getPackageName(), "com.module.user.topup.TopupActivity");
            intent.putExtra("isVipTopup", isVipTopup);
            intent.putExtra("formType", formType);
            ((BaseActivity) context).startActivityWithCallback(intent, new BaseActivity.OnActivityResultListener() {
                @Override
                public final void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        onSuccess.run();
                    }
                }
            });
        }
    }

    private String resolveString(int resId) {
        return context.getResources().getString(resId);
    }
}
