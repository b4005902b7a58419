/*
 * Holds direct references to the seven views of a user head layout. They are an icon container
 * with left and right icons, an info row, and title, subtitle and count texts. Screens use these
 * fields instead of looking views up. A concrete subclass finds the views and passes them in once
 * through the protected constructor, and the final fields never change after that.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ModuleUserFragmentHeadCommonBinding extends ViewDataBinding {
    public final ImageView leftIcon ;

    public final ImageView rightIcon ;

    public final FrameLayout iconContainer ;

    public final LinearLayout infoRow ;

    public final TextView titleText ;

    public final TextView subtitleText ;

    public final TextView countText ;

    protected ModuleUserFragmentHeadCommonBinding(Object _bindingComponent, View _root, ImageView leftIcon,
                                                  ImageView rightIcon, FrameLayout iconContainer, LinearLayout infoRow, TextView titleText,
                                                  TextView subtitleText, TextView countText) {
        // Passing 0 reserves no observed-field slots for this binding.
        super(_bindingComponent, _root, 0);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.iconContainer = iconContainer;
        this.infoRow = infoRow;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.countText = countText;
    }
}
