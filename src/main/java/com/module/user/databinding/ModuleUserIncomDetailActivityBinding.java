/*
 * Exposes six views of a detail screen as public final fields. They are a back icon, a record
 * list, a swipe-refresh container, and total, amount and empty texts. All of them are set once by
 * the protected constructor.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.MySwipeRefreshLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ModuleUserIncomDetailActivityBinding extends ViewDataBinding {
    public final ImageView backIcon ;

    public final RecyclerView recordList ;

    public final MySwipeRefreshLayout refreshLayout ;

    public final TextView totalText ;

    public final TextView amountText ;

    public final TextView emptyText ;

    protected ModuleUserIncomDetailActivityBinding(Object _bindingComponent, View _root, ImageView backIcon,
                                                   RecyclerView recordList, MySwipeRefreshLayout refreshLayout, TextView totalText,
                                                   TextView amountText, TextView emptyText) {
        // Passing 0 reserves no observed-field slots, so this binding tracks no data.
        super(_bindingComponent, _root, 0);
        this.backIcon = backIcon;
        this.recordList = recordList;
        this.refreshLayout = refreshLayout;
        this.totalText = totalText;
        this.amountText = amountText;
        this.emptyText = emptyText;
    }
}
