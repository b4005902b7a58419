/*
 * Abstract holder for the V2 top-up VIP fragment layout. It exposes the root RelativeLayout, the
 * title bar, the swipe-refresh container and the list as final fields, each assigned once by the
 * constructor.
 */
package com.module.user.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ModuleUserTopupVipFragmentV2Binding extends ViewDataBinding {
    public final android.widget.RelativeLayout rootLayout;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final androidx.core.widget.MySwipeRefreshLayout swipeRefreshLayout;
    public final com.sollelix.android.common.view.TopTitleLayout topTitleLayout;

    protected ModuleUserTopupVipFragmentV2Binding(Object _bindingComponent, View _root
        , android.widget.RelativeLayout rootLayout
        , androidx.core.widget.MySwipeRefreshLayout swipeRefreshLayout
        , com.sollelix.android.common.view.TopTitleLayout topTitleLayout
        , androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
        // Zero local fields are passed because this layout observes no data objects.
        super(_bindingComponent, _root, 0);
        this.rootLayout = rootLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.topTitleLayout = topTitleLayout;
        this.recyclerView = recyclerView;
    }

}
