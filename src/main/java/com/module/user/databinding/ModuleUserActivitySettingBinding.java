/*
 * Keeps the three row containers of the settings screen as final fields set in the constructor,
 * along with a bindable SettingViewModel field that the subclass fills. The 0 passed up means no
 * observable fields are watched.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.module.user.setting.SettingViewModel;

public abstract class ModuleUserActivitySettingBinding extends ViewDataBinding {
    public final RelativeLayout firstRowLayout;
    public final RelativeLayout secondRowLayout;
    public final RelativeLayout thirdRowLayout;
    @Bindable
    protected SettingViewModel mViewModel;
    protected ModuleUserActivitySettingBinding(Object _bindingComponent, View _root
        , RelativeLayout firstRowLayout, RelativeLayout secondRowLayout, RelativeLayout thirdRowLayout
        ) {
        super(_bindingComponent, _root, 0);
        this.firstRowLayout = firstRowLayout;
        this.secondRowLayout = secondRowLayout;
        this.thirdRowLayout = thirdRowLayout;
    }

}
