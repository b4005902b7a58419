/*
 * Confirm handler for the suggested-update dialog, with the same steps as the forced one: it
 * stores the entity's download URL on the VersionChecker and then calls onUpdateConfirmed if the
 * checker's context is a BasePermissionActivity. An empty download field leaves the URL empty.
 */
package com.sollelix.android.common.helper.version_check;

import com.sollelix.android.common.delegate.BasePermissionActivity;
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder;
import com.sollelix.android.protocols.entity.VersionCheckEntity;

final class SuggestUpdateListener implements AlertDialogBuilder.ConfirmListener {
    final VersionChecker versionChecker;
    final VersionCheckEntity entity;

    SuggestUpdateListener(VersionChecker checker, VersionCheckEntity entity) {
        this.versionChecker = checker;
        this.entity = entity;
    }

    @Override
    public final void onConfirm() {
        this.versionChecker.downloadUrl = entity.download;
        if (versionChecker.context instanceof BasePermissionActivity) {
            ((BasePermissionActivity)versionChecker.context).onUpdateConfirmed();
        }
    }
}
