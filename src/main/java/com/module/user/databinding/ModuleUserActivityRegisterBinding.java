/*
 * Exposes the thirteen views of the registration screen as public final fields, each assigned once
 * in the constructor. It also holds a bindable RegisterViewModel field that the subclass fills
 * through setVariable. The superclass receives 0 as its count of observed fields, so none of these
 * views is refreshed from observable data.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.module.user.register.viewmodel.RegisterViewModel;

public abstract class ModuleUserActivityRegisterBinding extends ViewDataBinding {
    public final TextView loginHintText;
    public final TextView agreementText;
    public final ImageView avatarImage;
    public final ImageView closeImage;
    public final ImageView backImage;
    public final ImageView clearImage;
    public final RelativeLayout phoneRow;
    public final RelativeLayout codeRow;
    public final TextView sendCodeText;
    public final TextView submitText;
    public final TextView protocolText;
    public final TextView tipText;
    public final TextView titleText;
    /**
     * The annotation marks the field as a layout variable; it stays null until a view model is
     * set.
     */
    @Bindable
    protected RegisterViewModel mViewModel;
    /**
     * The parameter order fixes which slot the subclass passes for each field, so the two lists
     * must change together.
     */
    protected ModuleUserActivityRegisterBinding(Object _bindingComponent, View _root
        , TextView loginHintText, TextView agreementText, ImageView avatarImage, ImageView closeImage
        , ImageView backImage, ImageView clearImage, RelativeLayout phoneRow, RelativeLayout codeRow
        , TextView sendCodeText, TextView submitText, TextView protocolText, TextView tipText
        , TextView titleText) {
        super(_bindingComponent, _root, 0);
        this.loginHintText = loginHintText;
        this.agreementText = agreementText;
        this.avatarImage = avatarImage;
        this.closeImage = closeImage;
        this.backImage = backImage;
        this.clearImage = clearImage;
        this.phoneRow = phoneRow;
        this.codeRow = codeRow;
        this.sendCodeText = sendCodeText;
        this.submitText = submitText;
        this.protocolText = protocolText;
        this.tipText = tipText;
        this.titleText = titleText;
    }

}
