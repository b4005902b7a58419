/*
 * Holds the typed views of one recent visitor list item: avatar, badge and VIP images, name,
 * description and time texts, and a count text. The subclass casts each view from its mapped array
 * and passes them here in field order. The item's root layout is not exposed through this class.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class ModuleUserRecentVisitorItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageAvatar;
    @NonNull
    public final ImageView imageBadge;
    @NonNull
    public final ImageView imageVip;
    @NonNull
    public final AppCompatTextView textName;
    @NonNull
    public final AppCompatTextView textDesc;
    @NonNull
    public final AppCompatTextView textTime;
    /**
     * A plain TextView, unlike the three AppCompatTextView fields, so the subclass's cast only
     * needs the view to be some TextView.
     */
    @NonNull
    public final TextView textCount;

    protected ModuleUserRecentVisitorItemBinding(Object _bindingComponent, View _root,
            ImageView imageAvatar, ImageView imageBadge, ImageView imageVip, AppCompatTextView textName,
            AppCompatTextView textDesc, AppCompatTextView textTime, TextView textCount) {
        super(_bindingComponent, _root, 0);
        this.imageAvatar = imageAvatar;
        this.imageBadge = imageBadge;
        this.imageVip = imageVip;
        this.textName = textName;
        this.textDesc = textDesc;
        this.textTime = textTime;
        this.textCount = textCount;
    }
}
