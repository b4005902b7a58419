/*
 * Makes sure the text shown is wrapped in an EmoticonText built with a fresh EmoticonParser, doing
 * the wrapping lazily just before each draw rather than when the text is set.
 */
package com.sollelix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sollelix.android.common.view.emoticon.EmoticonParser;
import com.sollelix.android.common.view.emoticon.EmoticonText;

public class FakeBoldTextView extends AppCompatTextView {

    /**
     * The CharSequence the view returned right after the last wrap; it is compared by identity so
     * text that was already wrapped is not wrapped again.
     */
    private CharSequence mWrappedText;

    public FakeBoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FakeBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onPreDraw() {
        CharSequence text = getText();
        // Only wrap once; the text stored by setText is remembered, so later pre-draw passes skip
        // this branch.
        if(!(text instanceof EmoticonText) && text != mWrappedText) {
            text = new EmoticonText(text, new EmoticonParser());
            setText(text);
            mWrappedText = getText();
        }
        return super.onPreDraw();
    }
}
