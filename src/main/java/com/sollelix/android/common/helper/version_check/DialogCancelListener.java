/*
 * Cancel handler for the force-update dialog: cancelling posts an EventWrapper carrying code 4101
 * on the default EventBus, and whatever subscribes to that event decides the reaction.
 */
package com.sollelix.android.common.helper.version_check;

import android.content.DialogInterface;

import com.sollelix.android.common.eventbus.EventWrapper;

import org.greenrobot.eventbus.EventBus;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final VersionChecker versionChecker;

    DialogCancelListener(VersionChecker versionChecker) {
        this.versionChecker = versionChecker;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        EventBus.getDefault().post(new EventWrapper<>(4101));
    }
}
