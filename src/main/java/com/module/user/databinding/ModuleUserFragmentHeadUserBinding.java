/*
 * Exposes eleven views of a user head layout as public final fields. They are the name, level,
 * gender, age, bio, follow count and remark texts, plus header, action and two side rows. A
 * concrete subclass locates them and passes them in once through the protected constructor.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ModuleUserFragmentHeadUserBinding extends ViewDataBinding {
    public final LinearLayout headerRow ;

    public final TextView nameText ;

    public final TextView levelText ;

    public final TextView genderText ;

    public final TextView ageText ;

    public final TextView bioText ;

    public final TextView followCountText ;

    /**
     * In the concrete subclass this row is the layout root from slot 0, so every other view here
     * sits inside it.
     */
    public final LinearLayout actionRow ;

    public final TextView remarkText ;

    public final LinearLayout sideRowLeft ;

    public final LinearLayout sideRowRight ;

    protected ModuleUserFragmentHeadUserBinding(Object _bindingComponent, View _root, LinearLayout headerRow,
                                                TextView nameText, TextView levelText, TextView genderText, TextView ageText,
                                                TextView bioText, TextView followCountText, LinearLayout actionRow, TextView remarkText,
                                                LinearLayout sideRowLeft, LinearLayout sideRowRight) {
        // Passing 0 means no observed-field slots are reserved.
        super(_bindingComponent, _root, 0);
        this.headerRow = headerRow;
        this.nameText = nameText;
        this.levelText = levelText;
        this.genderText = genderText;
        this.ageText = ageText;
        this.bioText = bioText;
        this.followCountText = followCountText;
        this.actionRow = actionRow;
        this.remarkText = remarkText;
        this.sideRowLeft = sideRowLeft;
        this.sideRowRight = sideRowRight;
    }
}
