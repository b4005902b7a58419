/*
 * Exposes the photo list and its swipe-to-refresh container for a private photo fragment layout.
 * The subclass supplies both from its mapped view array and keeps the root LinearLayout private to
 * itself.
 */
package com.module.user.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.MySwipeRefreshLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ModuleUserProfilePrivatePhotoFragmentBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerPhotos;
    @NonNull
    public final MySwipeRefreshLayout refreshLayout;

    protected ModuleUserProfilePrivatePhotoFragmentBinding(Object _bindingComponent, View _root,
            RecyclerView recyclerPhotos, MySwipeRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, 0);
        this.recyclerPhotos = recyclerPhotos;
        this.refreshLayout = refreshLayout;
    }
}
