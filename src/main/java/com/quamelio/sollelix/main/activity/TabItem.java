package com.quamelio.sollelix.main.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One tab of the main screen: its page fragment with arguments, the bar's icons and text colours,
 * the status bar colour while it shows, and the statistics reported when it is tapped.
 */
public class TabItem {
    public final String name;
    public final String title;
    public final int statusBarColor;
    public final int iconUnselectedRes;
    public final int iconSelectedRes;
    public final int textColorUnselected;
    public final int textColorSelected;
    public final Class<? extends Fragment> fragmentClass;
    public final Bundle args;
    public final String statCategory;
    public final String statAction;

    public TabItem(String name, String title, int statusBarColor, int iconUnselectedRes, int iconSelectedRes,
                   int textColorUnselected, int textColorSelected, Class<? extends Fragment> fragmentClass,
                   Bundle args, String statCategory, String statAction) {
        this.name = name;
        this.title = title;
        this.statusBarColor = statusBarColor;
        this.iconUnselectedRes = iconUnselectedRes;
        this.iconSelectedRes = iconSelectedRes;
        this.textColorUnselected = textColorUnselected;
        this.textColorSelected = textColorSelected;
        this.fragmentClass = fragmentClass;
        this.args = args;
        this.statCategory = statCategory;
        this.statAction = statAction;
    }
}
