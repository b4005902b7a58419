/*
 * Shows a nickname in a text view styled by the NickText theme, and keeps its text starting at the
 * line start, vertically centered, with text direction taken from the locale.
 */
package com.sollelix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatTextView;

import com.sollelix.android.AppResources;

/**
 * 类描述：昵称控件
 */
public class NonoNickTextView extends AppCompatTextView {


    /**
     * Every constructor wraps the given context in the NickText theme, so the style applies
     * however the view is created.
     */
    public NonoNickTextView(Context context) {
        this(new ContextThemeWrapper(context, AppResources.ThemeStyles.NickText), null);
    }

    public NonoNickTextView(Context context, AttributeSet attrs) {
        this(new ContextThemeWrapper(context, AppResources.ThemeStyles.NickText), attrs, 0);
    }

    public NonoNickTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(new ContextThemeWrapper(context, AppResources.ThemeStyles.NickText), attrs, defStyleAttr);
        applyAlignment();
    }

    private void applyAlignment() {
        // 从行首对齐，文字方向跟随系统语言
        setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        setTextDirection(TEXT_DIRECTION_LOCALE);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Alignment is reapplied after every text change so new text keeps the start-aligned,
        // locale-directed layout.
        super.setText(text, type);
        applyAlignment();
    }
}
