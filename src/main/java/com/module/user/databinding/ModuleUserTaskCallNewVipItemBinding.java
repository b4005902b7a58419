/*
 * Holds the typed views of one VIP item row: icon, badge and VIP images, title and subtitle texts,
 * and a price text. The subclass casts them from its mapped array and passes them in field order.
 * The row's root layout stays private to that subclass.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class ModuleUserTaskCallNewVipItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageIcon;
    @NonNull
    public final ImageView imageBadge;
    @NonNull
    public final ImageView imageVip;
    @NonNull
    public final AppCompatTextView textTitle;
    /**
     * A plain TextView, so the subclass's cast accepts any TextView subtype.
     */
    @NonNull
    public final TextView textPrice;
    @NonNull
    public final AppCompatTextView textSubtitle;

    protected ModuleUserTaskCallNewVipItemBinding(Object _bindingComponent, View _root,
            ImageView imageIcon, ImageView imageBadge, ImageView imageVip, AppCompatTextView textTitle,
            TextView textPrice, AppCompatTextView textSubtitle) {
        super(_bindingComponent, _root, 0);
        this.imageIcon = imageIcon;
        this.imageBadge = imageBadge;
        this.imageVip = imageVip;
        this.textTitle = textTitle;
        this.textPrice = textPrice;
        this.textSubtitle = textSubtitle;
    }
}
