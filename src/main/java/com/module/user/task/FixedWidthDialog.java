/*
 * Reapplies the width on every show, after super.show(). The owner guard in show and dismiss takes
 * effect only when the dialog has an owner activity.
 */
package com.module.user.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.sollelix.android.common.utils.ScreenUtils;

/**
 * Dialog with a fixed width of 360dp; show and dismiss are skipped
 * while the owner activity is finishing or destroyed.
 */
public final class FixedWidthDialog extends Dialog {

    /**
     * A protected constructor in a final class means only code in this package can create the
     * dialog.
     */
    protected FixedWidthDialog(Context context){
        super(context);
    }

    @Override
    public final void show() {
        Activity owner = getOwnerActivity();
        // When the owner is null, for example with a non-Activity context, the dialog is shown
        // regardless.
        if (owner != null && (owner.isFinishing() || owner.isDestroyed())) return;
        super.show();
        Window window = getWindow();
        if(window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Only width and height change; the other window attributes keep their values.
            layoutParams.width = ScreenUtils.dpToPx(getContext(), 360.0F);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public final void dismiss() {
        Activity owner = getOwnerActivity();
        // While the owner is finishing or destroyed, the call is a no-op.
        if (owner != null && (owner.isFinishing() || owner.isDestroyed())) return;
        super.dismiss();
    }
}
