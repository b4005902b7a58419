/*
 * Callback that VideoChatReportDialog calls when its image action sheet's first option is picked.
 */
package com.module.message.report;

public interface DismissListener {
    void onDismiss();
}
