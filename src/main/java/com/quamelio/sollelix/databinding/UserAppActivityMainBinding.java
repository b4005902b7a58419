/*
 * Abstract data-binding base for the main activity layout. It holds the bound views as public
 * final fields and a bindable UserMainViewModel. A subclass passes in the views that the binding
 * framework resolved.
 */
package com.quamelio.sollelix.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.view.CustomViewPager;
import com.sollelix.android.common.view.DragLinearLayout;
import com.quamelio.sollelix.main.viewmodel.UserMainViewModel;

public abstract class UserAppActivityMainBinding extends ViewDataBinding {

    public final RecyclerView bottomNavigation;
    public final DragLinearLayout salesLayout;
    public final AppCompatImageView salesImage;
    public final TextView countdownText;
    public final CustomViewPager viewPager;
    @Bindable
    protected UserMainViewModel mViewModel;

    protected UserAppActivityMainBinding(Object _bindingComponent, View _root
            , RecyclerView bottomNavigation
            , DragLinearLayout salesLayout
            , AppCompatImageView salesImage
            , TextView tvCountdown
            , CustomViewPager viewPager
    ) {
        // The 0 is the number of observable local fields. The subclass's onFieldChange matches it
        // by never reporting a change.
        super(_bindingComponent, _root, 0);
        this.bottomNavigation = bottomNavigation;
        this.salesLayout = salesLayout;
        this.salesImage = salesImage;
        // The tvCountdown parameter is exposed under the field name countdownText.
        this.countdownText = tvCountdown;
        this.viewPager = viewPager;
    }
}
