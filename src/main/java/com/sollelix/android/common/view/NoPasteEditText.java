/*
 * Keeps text from being pasted into this field by emptying the system clipboard whenever the
 * window becomes visible and whenever paste is chosen from the text menu.
 */
package com.sollelix.android.common.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 类描述：禁止粘贴的编辑框
 */
public class NoPasteEditText extends AppCompatEditText {
    public NoPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoPasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == VISIBLE) {
            clearClipboard();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            // Paste never reaches the base class; the clipboard is emptied instead, and true
            // reports the action as handled.
            case android.R.id.paste:
                    clearClipboard();
                return true;
            case android.R.id.selectAll:
            case android.R.id.cut:
            case android.R.id.copy:
                return super.onTextContextMenuItem(id);
            // Any menu id not listed above is reported as handled without doing anything.
            default:
                return true;
        }
    }

    private void clearClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with a plain-text clip holding no text; this is skipped if the
        // clipboard service is unavailable.
        if (null != clipboardManager)
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
    }
}
