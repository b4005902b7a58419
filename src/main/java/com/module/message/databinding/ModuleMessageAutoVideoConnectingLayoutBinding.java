package com.module.message.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/** Binding for the module_message_auto_video_connecting_layout layout: the views the module's code reads by field. */
public abstract class ModuleMessageAutoVideoConnectingLayoutBinding extends ViewDataBinding {
  public final LinearLayout l;
  public final ImageView t;
  public final TextView v;
  public final TextView w;
  public final TextView d;
  public final LinearLayout p;
  public final ImageView f;
  public final TextView h;
  public final TextView i;
  public final LinearLayout q;
  public final TextView b;
  public final TextView a;

  protected ModuleMessageAutoVideoConnectingLayoutBinding(Object _bindingComponent, View _root,
      LinearLayout l,
      ImageView t,
      TextView v,
      TextView w,
      TextView d,
      LinearLayout p,
      ImageView f,
      TextView h,
      TextView i,
      LinearLayout q,
      TextView b,
      TextView a) {
    super(_bindingComponent, _root, 0);
    this.l = l;
    this.t = t;
    this.v = v;
    this.w = w;
    this.d = d;
    this.p = p;
    this.f = f;
    this.h = h;
    this.i = i;
    this.q = q;
    this.b = b;
    this.a = a;
  }
}
