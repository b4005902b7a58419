/*
 * Builds an AppCompat text view whose context wraps the platform Widget_TextView style over the
 * caller's theme, so every constructor resolves attributes through that style; the shorter
 * constructors pass a default style attribute of 0.
 */
package com.sollelix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatTextView;

public class SystemStyleTextView extends AppCompatTextView {

  public SystemStyleTextView(Context context) {
    super(new ContextThemeWrapper(context, android.R.style.Widget_TextView), null, 0);
  }

  public SystemStyleTextView(Context context, AttributeSet attrs) {
    super(new ContextThemeWrapper(context, android.R.style.Widget_TextView), attrs, 0);
  }

  public SystemStyleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(new ContextThemeWrapper(context, android.R.style.Widget_TextView), attrs, defStyleAttr);
  }
}
