/*
 * Builds a title bar by inflating a fixed layout into itself and caching its title, subtitle,
 * divider, back and right-hand views, which the setters then change directly. XML attributes give
 * the first title, subtitle, subtitle icon and divider visibility. By default the back button
 * finishes the hosting activity, and setBackClickListener or setOnLeftClickListener replace that
 * behaviour.
 */
package com.sollelix.android.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelix.android.R;
import com.sollelix.android.common.utils.FontUtils;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.TextViewUtils;

public class TopTitleLayout extends FrameLayout {

  private TextView titleView;
  private TextView subtitleView;
  private View divider;
  private ImageView backButton;
  private TextView rightButton;

  public TopTitleLayout(Context context) {
    this(context, null);
  }

  public TopTitleLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TopTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Inflation has to come before the findViewById calls, because the five cached fields are
    // filled from the inflated children.
    inflate(getContext(), R.layout.layout_top_title, this);

    titleView = findViewById(R.id.top_title_title);
    subtitleView = findViewById(R.id.top_title_subtitle);
    divider = findViewById(R.id.top_title_divider);
    backButton = findViewById(R.id.top_title_back);
    rightButton = findViewById(R.id.top_title_right);
    // This is the default back action; setting another listener on the back button drops it.
    backButton.setOnClickListener(v -> onBackClicked(v));

    FontUtils.getInstance().applyFont(titleView, FontUtils.TITLE_FONT);

    // With null attrs the styled attributes fall back to defaults, so title and subtitle become
    // null and the divider stays hidden.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopTitleLayout);
    CharSequence title = ta.getText(R.styleable.TopTitleLayout_ttl_title);
    CharSequence subtitle = ta.getText(R.styleable.TopTitleLayout_ttl_subtitle);
    Drawable subtitleDrawable = ta.getDrawable(R.styleable.TopTitleLayout_ttl_subtitle_drawable);
    boolean isDividerVisible = ta.getBoolean(R.styleable.TopTitleLayout_ttl_divider_visible, false);
    ta.recycle();

    titleView.setText(title);
    subtitleView.setText(subtitle);
    setDividerVisible(isDividerVisible);

    // The subtitle icon is sized to a 40 dp square before it is attached at the start side.
    if (subtitleDrawable != null) {
      int iconSize = ScreenUtils.dpToPx(getContext(), 40);
      subtitleDrawable.setBounds(0, 0, iconSize, iconSize);
      TextViewUtils.setCompoundDrawable(subtitleView, subtitleDrawable, Gravity.START);
    }


  }

  /**
   * Finishes only when the view's context is itself an Activity; a wrapped context is not
   * unwrapped, so nothing happens then.
   */
  private void onBackClicked(View v) {
    if (getContext() instanceof Activity) {
      ((Activity)getContext()).finish();
    }
  }

  /**
   * Tints the back icon through a colour filter, which stays until it is replaced.
   */
  public void setBackIconColor(int color) {
    backButton.setColorFilter(color);
  }

  /**
   * GONE rather than INVISIBLE, so a hidden divider takes no space.
   */
  public void setDividerVisible(boolean visible) {
    divider.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setTitle(CharSequence title) {
    titleView.setText(title);
  }

  public void setTitleColor(int color){
    titleView.setTextColor(color);
  }

  public void setSubtitleColor(int color) {
    subtitleView.setTextColor(color);
  }

  public void setSubtitleClickable(boolean clickable) {
    subtitleView.setClickable(clickable);
  }

  public void setSubtitleClickListener(OnClickListener clickListener) {
    subtitleView.setOnClickListener(clickListener);
  }

  public void setBackClickListener(OnClickListener backClickListener) {
    backButton.setOnClickListener(backClickListener);
  }

  public void setOnLeftClickListener(OnClickListener listener) {
    setBackClickListener(listener);
  }

  /** Shows the button at the end of the bar and sets what it does. */
  public void setOnRightClickListener(OnClickListener listener) {
    rightButton.setVisibility(VISIBLE);
    rightButton.setOnClickListener(listener);
  }

  public void setRightTextColor(int color) {
    rightButton.setTextColor(color);
  }

  /**
   * Disabling does not hide the button; only setOnRightClickListener changes its visibility.
   */
  public void setRightEnabled(boolean enabled) {
    rightButton.setEnabled(enabled);
  }
}
