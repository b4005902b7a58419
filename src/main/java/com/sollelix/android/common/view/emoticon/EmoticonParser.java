package com.sollelix.android.common.view.emoticon;

/**
 * Turns emoticon codes in a text into images. The app ships no emoticon table, so text passes
 * through as it is.
 */
public class EmoticonParser {
    public CharSequence parse(CharSequence text) {
        return text;
    }
}
