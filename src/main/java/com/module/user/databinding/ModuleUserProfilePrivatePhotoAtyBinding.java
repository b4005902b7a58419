/*
 * Holds the single typed view of a private photo screen, the root FrameLayout, which the subclass
 * passes in. There are no variables or observed fields.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ModuleUserProfilePrivatePhotoAtyBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout layoutRoot;

    protected ModuleUserProfilePrivatePhotoAtyBinding(Object _bindingComponent, View _root,
            FrameLayout layoutRoot) {
        super(_bindingComponent, _root, 0);
        this.layoutRoot = layoutRoot;
    }
}
