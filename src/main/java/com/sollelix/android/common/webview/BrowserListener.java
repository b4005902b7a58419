package com.sollelix.android.common.webview;

/**
 * Marks a screen that hosts a {@link BrowserFragment}.
 */
public interface BrowserListener {
}
