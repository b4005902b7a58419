/*
 * Exposes seventeen views of a list screen layout as public final fields. They are two banners,
 * five icons, two rows, two columns, two panels, a RecyclerView and three texts. The concrete
 * subclass finds each view and passes all of them through the protected constructor in one call,
 * so every field is set once and none is reassigned.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ModuleUserFragmentListBinding extends ViewDataBinding {
    public final ImageView bannerOne ;

    public final ImageView bannerTwo ;

    public final ImageView iconThree ;

    public final ImageView iconFour ;

    public final ImageView iconFive ;

    public final ImageView iconSix ;

    public final ImageView iconSeven ;

    public final RelativeLayout rowOne ;

    public final RelativeLayout rowTwo ;

    public final LinearLayout columnOne ;

    public final LinearLayout columnTwo ;

    public final RelativeLayout panelOne ;

    public final RelativeLayout panelTwo ;

    /**
     * Exposed as a plain RecyclerView; no adapter or layout manager is set by this binding.
     */
    public final RecyclerView listView ;

    public final TextView titleText ;

    public final TextView subtitleText ;

    public final TextView footerText ;

    /**
     * Many parameters share a type, so the subclass's super call must keep this exact order. A
     * swapped pair would still compile but put views in the wrong fields.
     */
    protected ModuleUserFragmentListBinding(Object _bindingComponent, View _root, ImageView bannerOne,
                                            ImageView bannerTwo, ImageView iconThree, ImageView iconFour, ImageView iconFive,
                                            ImageView iconSix, ImageView iconSeven, RelativeLayout rowOne, RelativeLayout rowTwo,
                                            LinearLayout columnOne, LinearLayout columnTwo, RelativeLayout panelOne, RelativeLayout panelTwo,
                                            RecyclerView listView, TextView titleText, TextView subtitleText, TextView footerText) {
        // Passing 0 reserves no observed-field slots.
        super(_bindingComponent, _root, 0);
        this.bannerOne = bannerOne;
        this.bannerTwo = bannerTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
        this.iconSix = iconSix;
        this.iconSeven = iconSeven;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.columnOne = columnOne;
        this.columnTwo = columnTwo;
        this.panelOne = panelOne;
        this.panelTwo = panelTwo;
        this.listView = listView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }
}
