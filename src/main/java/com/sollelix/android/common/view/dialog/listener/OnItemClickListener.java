package com.sollelix.android.common.view.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * Told which option of a list dialog was picked.
 */
public interface OnItemClickListener {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
