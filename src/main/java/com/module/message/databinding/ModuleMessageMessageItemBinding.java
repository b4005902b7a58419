package com.module.message.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/** Binding for the module_message_message_item layout: the views the module's code reads by field. */
public abstract class ModuleMessageMessageItemBinding extends ViewDataBinding {
  public final ImageView avatarView;
  public final TextView contentView;
  public final TextView timeView;
  public final TextView titleView;
  public final TextView countView;

  protected ModuleMessageMessageItemBinding(Object _bindingComponent, View _root,
      ImageView avatarView,
      TextView contentView,
      TextView timeView,
      TextView titleView,
      TextView countView) {
    super(_bindingComponent, _root, 0);
    this.avatarView = avatarView;
    this.contentView = contentView;
    this.timeView = timeView;
    this.titleView = titleView;
    this.countView = countView;
  }
}
