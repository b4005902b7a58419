package com.sollelix.android.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class UrlUtils {

    /** The URL-decoded text, or the text unchanged when it cannot be decoded. */
    public static String decodeUrl(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, charset);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
