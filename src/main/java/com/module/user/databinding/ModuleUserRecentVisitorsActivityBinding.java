/*
 * Exposes the views of a recent visitors screen: a title bar, a divider, a swipe-to-refresh list
 * inside a content layout, and text views for an empty state and a title. The subclass finds each
 * view in its mapped array and passes them in field order. The root RelativeLayout is kept by the
 * subclass, not here.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.MySwipeRefreshLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.view.TopTitleLayout;

public abstract class ModuleUserRecentVisitorsActivityBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerVisitors;
    @NonNull
    public final RelativeLayout layoutContent;
    @NonNull
    public final MySwipeRefreshLayout refreshLayout;
    /**
     * TopTitleLayout comes from another package. The subclass's cast needs the layout to use this
     * type, or a subtype of it, for that id.
     */
    @NonNull
    public final TopTitleLayout topTitle;
    @NonNull
    public final View viewDivider;
    @NonNull
    public final TextView textEmpty;
    @NonNull
    public final TextView textTitle;

    protected ModuleUserRecentVisitorsActivityBinding(Object _bindingComponent, View _root,
            RecyclerView recyclerVisitors, RelativeLayout layoutContent, MySwipeRefreshLayout refreshLayout,
            TopTitleLayout topTitle, View viewDivider, TextView textEmpty, TextView textTitle) {
        super(_bindingComponent, _root, 0);
        this.recyclerVisitors = recyclerVisitors;
        this.layoutContent = layoutContent;
        this.refreshLayout = refreshLayout;
        this.topTitle = topTitle;
        this.viewDivider = viewDivider;
        this.textEmpty = textEmpty;
        this.textTitle = textTitle;
    }
}
