/*
 * Holds typed references to the views of the edit-profile screen: the title bar, the content
 * column, and rows for avatar, nickname, gender, birthday, location and signature. It also covers
 * a voice clip (icon, play icon, wave view, upload progress) and a tag area. Unlike the about and
 * label bindings, it declares no bindable variable, so it only gives callers direct access to
 * views. The subclass finds each view and hands all twenty-eight to the protected constructor,
 * which stores them in public final fields.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.sollelix.android.common.view.TopTitleLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.module.user.profile.view.SoundWaveView;

public abstract class ModuleUserActivityEditProfileBinding extends ViewDataBinding {
  public final LinearLayout contentLayout;
  public final View topDivider;
  public final RelativeLayout avatarLayout;
  public final RelativeLayout nicknameLayout;
  public final View genderDivider;
  public final TextView genderText;
  public final AppCompatImageView avatarImage;
  public final TextView birthdayText;
  public final TextView locationText;
  public final TextView signatureText;
  public final ImageView voiceIcon;
  public final FrameLayout voiceContainer;
  public final LinearLayout soundLayout;
  public final ProgressBar uploadProgress;

  public final SoundWaveView soundWave;
  public final ImageView playIcon;
  public final RelativeLayout labelLayout;
  public final LinearLayout introLayout;
  /**
   * A FlexboxLayout, so the children added to it wrap onto new rows instead of overflowing a
   * single line.
   */
  public final FlexboxLayout flexTags;
  public final View tagDivider;
  public final TopTitleLayout titleLayout;
  public final TextView nameText;
  public final TextView idText;
  public final TextView tipText;
  public final TextView countText;
  public final TextView hintText;
  public final TextView subtitleText;
  public final TextView footerText;

  /**
   * Parameter order, not position in the layout, decides which field each view lands in. The
   * subclass must pass its casts in exactly this sequence, and because several arguments share a
   * type, a swap would still compile.
   */
  protected ModuleUserActivityEditProfileBinding(Object _bindingComponent, View _root,
      LinearLayout contentLayout, View topDivider, RelativeLayout avatarLayout,
      RelativeLayout nicknameLayout, View genderDivider, TextView genderText,
      AppCompatImageView avatarImage, TextView birthdayText, TextView locationText,
      TextView signatureText, ImageView voiceIcon, FrameLayout voiceContainer,
      LinearLayout soundLayout, ProgressBar uploadProgress,
      SoundWaveView soundWave, ImageView playIcon,
      RelativeLayout labelLayout, LinearLayout introLayout, FlexboxLayout flexTags, View tagDivider,
      TopTitleLayout titleLayout, TextView nameText, TextView idText, TextView tipText,
      TextView countText, TextView hintText, TextView subtitleText, TextView footerText) {
    // The 0 tells the superclass there are no observable fields to listen to, which is why the
    // subclass's onFieldChange always returns false.
    super(_bindingComponent, _root, 0);
    this.contentLayout = contentLayout;
    this.topDivider = topDivider;
    this.avatarLayout = avatarLayout;
    this.nicknameLayout = nicknameLayout;
    this.genderDivider = genderDivider;
    this.genderText = genderText;
    this.avatarImage = avatarImage;
    this.birthdayText = birthdayText;
    this.locationText = locationText;
    this.signatureText = signatureText;
    this.voiceIcon = voiceIcon;
    this.voiceContainer = voiceContainer;
    this.soundLayout = soundLayout;
    this.uploadProgress = uploadProgress;
    this.soundWave = soundWave;
    this.playIcon = playIcon;
    this.labelLayout = labelLayout;
    this.introLayout = introLayout;
    this.flexTags = flexTags;
    this.tagDivider = tagDivider;
    this.titleLayout = titleLayout;
    this.nameText = nameText;
    this.idText = idText;
    this.tipText = tipText;
    this.countText = countText;
    this.hintText = hintText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }
}
