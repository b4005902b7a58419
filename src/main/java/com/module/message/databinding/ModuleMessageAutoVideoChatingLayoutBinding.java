package com.module.message.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/** Binding for the module_message_auto_video_chating_layout layout: the views the module's code reads by field. */
public abstract class ModuleMessageAutoVideoChatingLayoutBinding extends ViewDataBinding {
  public final FrameLayout a;
  public final FrameLayout p;
  public final LinearLayout n;
  public final ImageView b;
  public final TextView c;
  public final TextView d;
  public final TextView g;
  public final TextView q;
  public final ImageView i;
  public final ImageView j;
  public final TextView k;
  public final TextView h;

  protected ModuleMessageAutoVideoChatingLayoutBinding(Object _bindingComponent, View _root,
      FrameLayout a,
      FrameLayout p,
      LinearLayout n,
      ImageView b,
      TextView c,
      TextView d,
      TextView g,
      TextView q,
      ImageView i,
      ImageView j,
      TextView k,
      TextView h) {
    super(_bindingComponent, _root, 0);
    this.a = a;
    this.p = p;
    this.n = n;
    this.b = b;
    this.c = c;
    this.d = d;
    this.g = g;
    this.q = q;
    this.i = i;
    this.j = j;
    this.k = k;
    this.h = h;
  }
}
