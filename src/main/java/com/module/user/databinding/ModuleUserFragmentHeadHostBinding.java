/*
 * Exposes ten views of a host head layout as public final fields. They are an avatar, name, level,
 * badge, follow, stat and tag views, and three menu rows. A concrete subclass locates them and
 * hands them to the protected constructor, after which the references never change.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ModuleUserFragmentHeadHostBinding extends ViewDataBinding {
    public final ImageView avatar ;

    public final TextView nameText ;

    public final TextView levelText ;

    public final ImageView badgeIcon ;

    public final TextView followText ;

    public final LinearLayout menuFirst ;

    public final LinearLayout menuSecond ;

    public final LinearLayout menuThird ;

    public final TextView statText ;

    public final TextView tagText ;

    protected ModuleUserFragmentHeadHostBinding(Object _bindingComponent, View _root, ImageView avatar,
                                                TextView nameText, TextView levelText, ImageView badgeIcon, TextView followText,
                                                LinearLayout menuFirst, LinearLayout menuSecond, LinearLayout menuThird,
                                                TextView statText, TextView tagText) {
        // Passing 0 reserves no slots for observed fields, matching a subclass whose onFieldChange
        // always returns false.
        super(_bindingComponent, _root, 0);
        this.avatar = avatar;
        this.nameText = nameText;
        this.levelText = levelText;
        this.badgeIcon = badgeIcon;
        this.followText = followText;
        this.menuFirst = menuFirst;
        this.menuSecond = menuSecond;
        this.menuThird = menuThird;
        this.statText = statText;
        this.tagText = tagText;
    }
}
