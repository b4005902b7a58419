package com.module.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Binding for the module_message_fragment layout: the views the module's code reads by field. */
public abstract class ModuleMessageFragmentBinding extends ViewDataBinding {
  public final TextView tipLayout;
  public final SwipeRefreshLayout refreshLayout;
  public final RecyclerView recyclerView;

  protected ModuleMessageFragmentBinding(Object _bindingComponent, View _root,
      TextView tipLayout,
      SwipeRefreshLayout refreshLayout,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, 0);
    this.tipLayout = tipLayout;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
  }

  public static ModuleMessageFragmentBinding inflate(LayoutInflater inflater) {
    return ViewDataBinding.<ModuleMessageFragmentBinding>inflateInternal(inflater, com.module.message.R.layout.module_message_fragment, null, false, DataBindingUtil.getDefaultComponent());
  }
}
