/*
 * View model for the main screen that extends BaseViewModel, ignores every event passed to
 * handleEvent, and adds nothing to teardown beyond the base class.
 */
package com.quamelio.sollelix.main.viewmodel;

import android.app.Application;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.mvvm.base.BaseViewModel;

public class UserMainViewModel extends BaseViewModel {
    private final String tag = getClass().getSimpleName();

    public UserMainViewModel(Application application) {
        super(application);
    }

    @Override
    protected final void handleEvent(EventWrapper eventWrapper) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
