package com.sollelix.android.common.view.emoticon;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image drawn in a line of text, aligned to the text's bottom.
 */
public class EmoticonSpan extends ImageSpan {
    public EmoticonSpan(Drawable drawable) {
        super(drawable);
    }
}
