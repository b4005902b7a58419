/*
 * Abstract data binding for the in-app browser fragment layout. It holds final references to the
 * title bar controls, the progress bars, the loading and error containers, and the jsbridge
 * WebView. The generated subclass supplies these views through the constructor. The static inflate
 * call builds the layout through the default binding component and returns the typed binding.
 */
package com.sollelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sollelix.android.AppResources;

public abstract class SollelixCommonBrowserFragmentBinding extends ViewDataBinding {
  public final ImageView backIcon;

  public final LinearLayout lyTitle;

  public final ImageView shareIcon;

  public final ImageView reloadIcon;

  public final TextView titleText;

  public final ProgressBar htmlLoadProgress;

  public final RelativeLayout rootLayout;

  public final RelativeLayout containerError;

  public final RelativeLayout containerLoading;

  public final View divider;

  public final View gradientBottomView;

  public final ProgressBar progressBar;

  public final com.sollelix.android.common.webview.jsbridge.WVJBWebView wvWebview;

  protected SollelixCommonBrowserFragmentBinding(Object _bindingComponent, View _root,
      ImageView backIcon, LinearLayout lyTitle, ImageView shareIcon,
      ImageView reloadIcon, TextView titleText, ProgressBar htmlLoadProgress,
      RelativeLayout rootLayout, RelativeLayout containerError, RelativeLayout containerLoading,
      View divider, View gradientBottomView, ProgressBar progressBar,
      com.sollelix.android.common.webview.jsbridge.WVJBWebView wvWebview) {
    // The 0 passed to the base class is the count of observable fields, because this layout binds
    // no data.
    super(_bindingComponent, _root, 0);
    this.backIcon = backIcon;
    this.lyTitle = lyTitle;
    this.shareIcon = shareIcon;
    this.reloadIcon = reloadIcon;
    this.titleText = titleText;
    this.htmlLoadProgress = htmlLoadProgress;
    this.rootLayout = rootLayout;
    this.containerError = containerError;
    this.containerLoading = containerLoading;
    this.divider = divider;
    this.gradientBottomView = gradientBottomView;
    this.progressBar = progressBar;
    this.wvWebview = wvWebview;
  }

  public static SollelixCommonBrowserFragmentBinding inflate(LayoutInflater inflater) {
    // Inflates with a null parent and attachToParent false, so the caller must add the returned
    // root view to a container itself.
    return ViewDataBinding.<SollelixCommonBrowserFragmentBinding>inflateInternal(inflater, AppResources.Layout.sollelix_common_browser_fragment, null, false, DataBindingUtil.getDefaultComponent());
  }
}
