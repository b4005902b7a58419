package com.sollelix.android.common.utils;

import android.content.Context;

public final class ClipboardUtils {

    public static void copyText(Context context, String text) {
        ScreenUtils.copyToClipboard(context, text);
    }
}
