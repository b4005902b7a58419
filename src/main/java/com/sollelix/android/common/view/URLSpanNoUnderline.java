/*
 * Link span that keeps the default link styling but drops the underline. When isInnerOpen is set,
 * a click starts the intent from BrowserActivity.createIntent with the URL and this class's simple
 * name; otherwise it uses the standard URLSpan click and swallows any exception that throws.
 */
package com.sollelix.android.common.view;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.sollelix.android.common.webview.BrowserActivity;

public class URLSpanNoUnderline extends URLSpan {

  private boolean isInnerOpen;

  public URLSpanNoUnderline(String url) {
    this(url, false);
  }

  public URLSpanNoUnderline(String url, boolean isInnerOpen) {
    super(url);
    this.isInnerOpen = isInnerOpen;
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    super.updateDrawState(ds);
    // Runs after super, so it overrides the underline that URLSpan.updateDrawState turns on.
    ds.setUnderlineText(false);
  }

  public static final Parcelable.Creator<URLSpanNoUnderline> CREATOR = new Parcelable.Creator() {
    @Override
    public URLSpanNoUnderline createFromParcel(
        Parcel parcel) {
      return new URLSpanNoUnderline(parcel);
    }

    @Override
    public URLSpanNoUnderline[] newArray(int size) {
      return new URLSpanNoUnderline[size];
    }
  };

  /**
   * The parcel constructor leaves isInnerOpen false, so a span read from a parcel takes the
   * default click path.
   */
  protected URLSpanNoUnderline(Parcel p) {
    super(p);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
  }

  @Override
  public void onClick(View widget) {
    if (isInnerOpen) {
      Intent intent = BrowserActivity.createIntent(widget.getContext(), getURL(), getClass().getSimpleName());
      widget.getContext().startActivity(intent);
    } else {
      try {
        super.onClick(widget);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
