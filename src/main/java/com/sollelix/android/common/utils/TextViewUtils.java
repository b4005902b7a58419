package com.sollelix.android.common.utils;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public final class TextViewUtils {

    /** Puts the drawable left of the text, sized widthDp x heightDp; other compound drawables stay. */
    public static void setLeftDrawable(TextView view, int resId, int widthDp, int heightDp) {
        Drawable d = ContextCompat.getDrawable(view.getContext(), resId);
        if (d != null) {
            d.setBounds(0, 0, ScreenUtils.dpToPx(view.getContext(), widthDp), ScreenUtils.dpToPx(view.getContext(), heightDp));
        }
        Drawable[] ds = view.getCompoundDrawablesRelative();
        view.setCompoundDrawablesRelative(d, ds[1], ds[2], ds[3]);
    }

    /** Puts the drawable at its own size right of the text. */
    public static void setRightDrawable(TextView view, int resId) {
        setCompoundDrawable(view, ContextCompat.getDrawable(view.getContext(), resId), Gravity.END);
    }

    /** Puts the drawable at its own size on the side gravity names (START/LEFT, TOP, END/RIGHT, BOTTOM). */
    public static void setCompoundDrawable(TextView view, Drawable drawable, int gravity) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        Drawable[] ds = view.getCompoundDrawablesRelative();
        switch (gravity) {
            case Gravity.TOP:
                ds[1] = drawable;
                break;
            case Gravity.END:
            case Gravity.RIGHT:
                ds[2] = drawable;
                break;
            case Gravity.BOTTOM:
                ds[3] = drawable;
                break;
            default:
                ds[0] = drawable;
                break;
        }
        view.setCompoundDrawablesRelative(ds[0], ds[1], ds[2], ds[3]);
    }
}
