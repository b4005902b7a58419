/*
 * Holds typed references to the grid, title and empty-state text of the label screen, plus a
 * bindable LabelViewModel slot that the subclass fills through setVariable. The protected
 * constructor only stores the views it is given.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.module.user.register.viewmodel.LabelViewModel;

public abstract class ModuleUserActivityLabelBinding extends ViewDataBinding {
  public final GridView gridView;
  public final TextView titleText;
  public final TextView emptyText;

  @Bindable
  protected LabelViewModel viewModel;

  protected ModuleUserActivityLabelBinding(Object _bindingComponent, View _root,
      GridView gridView, TextView titleText, TextView emptyText) {
    super(_bindingComponent, _root, 0);
    this.gridView = gridView;
    this.titleText = titleText;
    this.emptyText = emptyText;
  }
}
