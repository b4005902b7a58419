package com.module.message.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/** Binding for the module_message_voice_chating_layout layout: the views the module's code reads by field. */
public abstract class ModuleMessageVoiceChatingLayoutBinding extends ViewDataBinding {
  public final TextView tvDuration;
  public final LinearLayout layoutCallActions;
  public final ImageView ivMute;
  public final ImageView ivSpeaker;
  public final FrameLayout productionOnlyView;
  public final TextView ivGift;
  public final TextView ivReport;
  public final TextView ivHangup;

  protected ModuleMessageVoiceChatingLayoutBinding(Object _bindingComponent, View _root,
      TextView tvDuration,
      LinearLayout layoutCallActions,
      ImageView ivMute,
      ImageView ivSpeaker,
      FrameLayout productionOnlyView,
      TextView ivGift,
      TextView ivReport,
      TextView ivHangup) {
    super(_bindingComponent, _root, 0);
    this.tvDuration = tvDuration;
    this.layoutCallActions = layoutCallActions;
    this.ivMute = ivMute;
    this.ivSpeaker = ivSpeaker;
    this.productionOnlyView = productionOnlyView;
    this.ivGift = ivGift;
    this.ivReport = ivReport;
    this.ivHangup = ivHangup;
  }
}
