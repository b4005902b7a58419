/*
 * Holds typed references for the greeting template screen: a title bar, a list, text views, a
 * divider and a framed image area, with no bindable variable.
 */
package com.module.recommend.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.view.TopTitleLayout;

public abstract class ModuleRecommendGreetingTempActivityBinding extends ViewDataBinding {
  public final FrameLayout contentFrame;

  public final ImageView backImage;

  public final LinearLayout bodyLayout;

  public final RecyclerView recyclerView;

  public final TopTitleLayout titleLayout;

  public final TextView firstText;

  public final TextView secondText;

  public final TextView thirdText;

  /**
   * Filled by the Impl from divider_view.
   */
  public final View view10;

  protected ModuleRecommendGreetingTempActivityBinding(Object _bindingComponent, View _root,
      FrameLayout contentFrame, ImageView backImage, LinearLayout bodyLayout,
      RecyclerView recyclerView, TopTitleLayout titleLayout, TextView secondText, TextView firstText,
      TextView thirdText, View view10) {
    super(_bindingComponent, _root, 0);
    this.contentFrame = contentFrame;
    this.backImage = backImage;
    this.bodyLayout = bodyLayout;
    this.recyclerView = recyclerView;
    this.titleLayout = titleLayout;
    // Parameter and field names are crossed. firstText gets the secondText argument, which the
    // Impl fills from frame_text. secondText gets the firstText argument, filled from intro_text.
    this.firstText = secondText;
    this.secondText = firstText;
    this.thirdText = thirdText;
    this.view10 = view10;
  }
}
