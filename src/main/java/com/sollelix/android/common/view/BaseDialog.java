package com.sollelix.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Themed dialog showing the layout its subclass names.
 */
public abstract class BaseDialog extends Dialog {
    protected Context context;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }
}
