package com.module.message.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/** Binding for the module_message_video_chating_layout layout: the views the module's code reads by field. */
public abstract class ModuleMessageVideoChatingLayoutBinding extends ViewDataBinding {
  public final FrameLayout a;
  public final FrameLayout t;
  public final LinearLayout s;
  public final ImageView b;
  public final TextView c;
  public final TextView d;
  public final TextView i;
  public final TextView u;
  public final TextView q;
  public final ImageView l;
  public final ImageView m;
  public final TextView n;
  public final TextView j;
  public final TextView k;

  protected ModuleMessageVideoChatingLayoutBinding(Object _bindingComponent, View _root,
      FrameLayout a,
      FrameLayout t,
      LinearLayout s,
      ImageView b,
      TextView c,
      TextView d,
      TextView i,
      TextView u,
      TextView q,
      ImageView l,
      ImageView m,
      TextView n,
      TextView j,
      TextView k) {
    super(_bindingComponent, _root, 0);
    this.a = a;
    this.t = t;
    this.s = s;
    this.b = b;
    this.c = c;
    this.d = d;
    this.i = i;
    this.u = u;
    this.q = q;
    this.l = l;
    this.m = m;
    this.n = n;
    this.j = j;
    this.k = k;
  }
}
