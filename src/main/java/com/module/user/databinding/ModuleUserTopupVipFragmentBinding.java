/*
 * Exposes the root LinearLayout, a swipe-to-refresh container and a VIP list for a top-up fragment
 * layout. The protected constructor stores the three views a subclass passes in.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.MySwipeRefreshLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ModuleUserTopupVipFragmentBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout layoutRoot;
    @NonNull
    public final MySwipeRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerVips;

    protected ModuleUserTopupVipFragmentBinding(Object _bindingComponent, View _root,
            LinearLayout layoutRoot, MySwipeRefreshLayout refreshLayout, RecyclerView recyclerVips) {
        // Zero observed local fields, so ViewDataBinding tracks no observables for this layout.
        super(_bindingComponent, _root, 0);
        this.layoutRoot = layoutRoot;
        this.refreshLayout = refreshLayout;
        this.recyclerVips = recyclerVips;
    }
}
