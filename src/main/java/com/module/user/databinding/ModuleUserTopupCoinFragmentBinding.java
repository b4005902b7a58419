/*
 * Exposes the root LinearLayout, a swipe-to-refresh container and a coin list for a top-up
 * fragment layout. Unlike several other bindings here, the root is a public field, set by the
 * subclass from slot 0 of its mapped array.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.MySwipeRefreshLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ModuleUserTopupCoinFragmentBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout layoutRoot;
    @NonNull
    public final MySwipeRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerCoins;

    protected ModuleUserTopupCoinFragmentBinding(Object _bindingComponent, View _root,
            LinearLayout layoutRoot, MySwipeRefreshLayout refreshLayout, RecyclerView recyclerCoins) {
        super(_bindingComponent, _root, 0);
        this.layoutRoot = layoutRoot;
        this.refreshLayout = refreshLayout;
        this.recyclerCoins = recyclerCoins;
    }
}
