package com.sollelix.android.common.view.dialog.widget.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * Dialog whose content a subclass creates in {@link #createView()} and fills in
 * {@link #initViews()}; it sits in a full-window container that subclasses lay out (for example
 * at the bottom). {@link #dismissDialog()} removes it for real, so subclasses can animate dismiss.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    /** Full-window layout holding the dialog's view. */
    protected LinearLayout container;
    /** The view createView returned. */
    protected View dialogLayout;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, byte marker) {
        this(context);
    }

    public abstract View createView();

    /** Fills the views once they are created. */
    public void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        dialogLayout = createView();
        container.addView(dialogLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        container.setOnClickListener(v -> {
            if (cancelable && isCancelableOutside()) {
                cancel();
            }
        });
        dialogLayout.setClickable(true);
        initViews();
    }

    private boolean cancelableOutside = true;
    private boolean cancelable = true;

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        if (cancel) {
            cancelable = true;
        }
        cancelableOutside = cancel;
    }

    protected boolean isCancelableOutside() {
        return cancelableOutside;
    }

    /** Dismisses the dialog without any animation a subclass plays in dismiss(). */
    protected void dismissDialog() {
        super.dismiss();
    }
}
