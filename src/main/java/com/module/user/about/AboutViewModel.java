/*
 * A view model with no state or logic of its own; it only passes the Application to BaseViewModel.
 */
package com.module.user.about;

import android.app.Application;

import com.sollelix.android.common.mvvm.base.BaseViewModel;

public class AboutViewModel extends BaseViewModel {

    public AboutViewModel(Application application) {
        super(application);
    }
}
