/*
 * Bare view model for the settings screen; it adds nothing to BaseViewModel.
 */
package com.module.user.setting;

import android.app.Application;

import com.sollelix.android.common.mvvm.base.BaseViewModel;

public class SettingViewModel extends BaseViewModel {
    public SettingViewModel(Application application) {
        super(application);
    }
}
