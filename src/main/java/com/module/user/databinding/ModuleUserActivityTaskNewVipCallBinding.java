/*
 * Gives typed access to the task list screen's RecyclerView, pull-to-refresh container, title bar
 * and footer view. All four are final and set in the constructor, next to a bindable
 * TaskCallNewVipVM field that the subclass sets. The superclass is told that no observable fields
 * are tracked.
 */
package com.module.user.databinding;

import android.view.View;

import androidx.core.widget.MySwipeRefreshLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.view.TopTitleLayout;
import com.module.user.task.TaskCallNewVipVM;

public abstract class ModuleUserActivityTaskNewVipCallBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final MySwipeRefreshLayout refreshLayout;
    public final TopTitleLayout titleLayout;
    public final View footerView;
    @Bindable
    protected TaskCallNewVipVM mViewModel;
    protected ModuleUserActivityTaskNewVipCallBinding(Object _bindingComponent, View _root
        , RecyclerView recyclerView, MySwipeRefreshLayout refreshLayout, TopTitleLayout titleLayout
        , View footerView) {
        super(_bindingComponent, _root, 0);
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.titleLayout = titleLayout;
        this.footerView = footerView;
    }

}
