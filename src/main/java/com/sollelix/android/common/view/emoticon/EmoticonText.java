package com.sollelix.android.common.view.emoticon;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Styled text built by appending pieces, each with optional spans; text given with a parser is
 * run through it first.
 */
public class EmoticonText extends SpannableStringBuilder {

    public EmoticonText() {
        super();
    }

    public EmoticonText(CharSequence text, EmoticonParser parser) {
        super(parser.parse(text == null ? "" : text));
    }

    public EmoticonText setText(CharSequence text) {
        replace(0, length(), text == null ? "" : text);
        return this;
    }

    public EmoticonText appendText(String text) {
        super.append(text);
        return this;
    }

    public EmoticonText append(CharSequence text, Object span) {
        return append(text, span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** An empty piece with a span (an image) gets one placeholder character to carry it. */
    @Override
    public EmoticonText append(CharSequence text, Object span, int flags) {
        CharSequence piece = text == null || text.length() == 0 ? " " : text;
        int start = length();
        super.append(piece);
        setSpan(span, start, length(), flags);
        return this;
    }

    public EmoticonText appendWithSpans(CharSequence text, Object... spans) {
        int start = length();
        super.append(text);
        for (Object span : spans) {
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /** Appends styled text with its spans kept. */
    public EmoticonText appendText(CharSequence text) {
        super.append(text);
        return this;
    }
}
