/*
 * Full-screen, non-cancelable dialog fragment that shows a bills-lack message chosen by showType.
 * showWithHost stores showType and hostId as arguments and adds the fragment under a fixed tag,
 * first removing an earlier instance found under that tag. onViewCreated reads the arguments back
 * and binds the two buttons: confirm reports showType and hostId to the user service and then
 * dismisses, while cancel only dismisses. The dialog also closes itself whenever it stops, and it
 * forwards every dismissal to an optional listener.
 */
package com.sollelix.android.global.bill;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.AppResources;
import com.sollelix.android.arouter.provider.IUserService;
import com.sollelix.android.common.delegate.BaseDialogFragment;
import com.sollelix.android.common.view.ThrottledClickListener;

//账目不足弹窗
public class BillsLackDialog extends BaseDialogFragment {


    /**
     * Also used as the fragment tag, so each new show can find and replace the instance added
     * before it.
     */
    private static String TAG = BillsLackDialog.class.getSimpleName();
    private TextView messageView;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Both are read from the arguments in onViewCreated and captured by the confirm button's
     * handler.
     */
    int showType;
    int hostId;


    public final void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Shortcut for callers that have no host; hostId becomes 0.
     */
    public static BillsLackDialog show(FragmentManager fragmentManager, int showType) {
        return showWithHost(fragmentManager, showType, 0);
    }

    public static BillsLackDialog showWithHost(FragmentManager fragmentManager, int showType, int hostId) {
        // An earlier instance that is already being removed is skipped, so the same fragment is
        // never removed twice.
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null && !prev.isRemoving()) {
            fragmentManager.beginTransaction().remove(prev).commitAllowingStateLoss();
        }
        BillsLackDialog dialog = new BillsLackDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("bills_show_type", showType);
        bundle.putInt("host_id", hostId);
        dialog.setArguments(bundle);
        // commitAllowingStateLoss lets the add proceed even after the host has saved its state.
        // The commit runs asynchronously, so the returned fragment is not yet attached when this
        // method returns.
        fragmentManager.beginTransaction()
                .add(dialog, TAG)
                .commitAllowingStateLoss();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window changes are made here, before the content view exists, because requestFeature is
        // rejected once content has been set; the transparent background removes the default
        // dialog frame so only the layout shows.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        showType = getArguments().getInt("bills_show_type");
        hostId = getArguments().getInt("host_id", 0);
        // A showType of 0 also clears any progress indicator held by the base class.
        if(showType==0){
            dismissProgress();
        }
        messageView = (TextView) rootView.findViewById(AppResources.Id.tv_bills_lack_message);
        int ss;

        String str;
        // Types 5 and 6 get the call-specific tip; every other value, including 0, gets the
        // general tip.
        if(showType == 5 || showType == 6){
            ss = AppResources.StringIds.bills_lack_call_tip;
        }else{
            ss = AppResources.StringIds.bills_lack_tip;
        }
        str = getStringById(ss);
        messageView.setText(str);

        // Confirm looks up the user service at /user/provider, passes it showType and hostId, and
        // only then closes the dialog.
        findAndBindClick(rootView, AppResources.Id.btn_bills_lack_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((IUserService) ARouter.getInstance().build("/user/provider").navigation()).updateUserRelation(showType, hostId);
                dismissAllowingStateLoss();
            }
        });
        findAndBindClick(rootView, AppResources.Id.btn_bills_lack_cancel, new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // Back and outside touches are both disabled, so only the two buttons or onStop can close
        // the dialog.
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Dims what lies behind to 40 percent and stretches the window to fill the screen
                // in both directions.
                layoutParams.dimAmount = 0.40f;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(layoutParams);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The listener sees every way of closing: either button or onStop.
        super.onDismiss(dialogInterface);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialogInterface);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing on stop means the dialog never outlives the screen going to the background;
        // allowing state loss avoids an exception because state may already have been saved at
        // this point.
        dismissAllowingStateLoss();
    }

    @Override
    public final int getLayoutId() {
        return AppResources.Layout.dialog_bills_lack;
    }
}
