/*
 * Declares the typed view handles for a profile header layout: avatar, nickname, photo and gift
 * lists, age, height and city, a voice clip row, job, skills, a rating and four numbered text
 * views. A subclass finds each view in the inflated tree and hands it to the protected
 * constructor, which stores it in a public final field. Callers then reach these views directly
 * instead of looking them up by id. The layout has no binding variables or observed fields.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.module.user.profile.view.SoundWaveView;

/**
 * Abstract, so the code that inflates the layout supplies the concrete subclass. Every field is
 * final and is fixed once the constructor returns.
 */
public abstract class ModuleUserProfileActivityHeadBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout layoutTags;
    @NonNull
    public final View dividerTop;
    @NonNull
    public final LinearLayout layoutAvatar;
    @NonNull
    public final TextView textNickname;
    @NonNull
    public final RecyclerView recyclerPhotos;
    @NonNull
    public final View dividerBottom;
    @NonNull
    public final LinearLayout layoutBasic;
    @NonNull
    public final TextView textAge;
    @NonNull
    public final View viewSpacer;
    @NonNull
    public final TextView textHeight;
    @NonNull
    public final LinearLayout layoutGift;
    @NonNull
    public final RecyclerView recyclerGifts;
    @NonNull
    public final TextView textCity;
    @NonNull
    public final LinearLayout layoutIntro;
    @NonNull
    public final LinearLayout layoutVoice;
    @NonNull
    public final ProgressBar progressVoice;
    /**
     * This custom view type comes from the profile module. The subclass's cast needs the layout to
     * declare this type, or a subtype of it, for that id.
     */
    @NonNull
    public final SoundWaveView waveVoice;
    @NonNull
    public final ImageView imageVoiceIcon;
    @NonNull
    public final TextView textVoiceDuration;
    @NonNull
    public final LinearLayout layoutLabels;
    @NonNull
    public final TextView textJob;
    @NonNull
    public final RecyclerView recyclerSkills;
    @NonNull
    public final RatingBar ratingScore;
    @NonNull
    public final LinearLayout layoutRating;
    /**
     * These four text views have numbered names only. No binding pass writes their text, so any
     * content comes from code that uses the fields.
     */
    @NonNull
    public final TextView textOne;
    @NonNull
    public final TextView textTwo;
    @NonNull
    public final TextView textThree;
    @NonNull
    public final TextView textFour;

    /**
     * Arguments arrive in field declaration order, not in the index order of the subclass's view
     * id map, and the subclass reorders its array to match. Adding a view therefore means changing
     * this parameter list, the field list and the subclass's call together.
     */
    protected ModuleUserProfileActivityHeadBinding(Object _bindingComponent, View _root,
            LinearLayout layoutTags, View dividerTop, LinearLayout layoutAvatar, TextView textNickname,
            RecyclerView recyclerPhotos, View dividerBottom, LinearLayout layoutBasic, TextView textAge,
            View viewSpacer, TextView textHeight, LinearLayout layoutGift, RecyclerView recyclerGifts,
            TextView textCity, LinearLayout layoutIntro, LinearLayout layoutVoice, ProgressBar progressVoice,
            SoundWaveView waveVoice, ImageView imageVoiceIcon, TextView textVoiceDuration, LinearLayout layoutLabels,
            TextView textJob, RecyclerView recyclerSkills, RatingBar ratingScore, LinearLayout layoutRating,
            TextView textOne, TextView textTwo, TextView textThree, TextView textFour) {
        // Zero is the count of observed local fields passed to ViewDataBinding, matching a layout
        // with no observable data.
        super(_bindingComponent, _root, 0);
        this.layoutTags = layoutTags;
        this.dividerTop = dividerTop;
        this.layoutAvatar = layoutAvatar;
        this.textNickname = textNickname;
        this.recyclerPhotos = recyclerPhotos;
        this.dividerBottom = dividerBottom;
        this.layoutBasic = layoutBasic;
        this.textAge = textAge;
        this.viewSpacer = viewSpacer;
        this.textHeight = textHeight;
        this.layoutGift = layoutGift;
        this.recyclerGifts = recyclerGifts;
        this.textCity = textCity;
        this.layoutIntro = layoutIntro;
        this.layoutVoice = layoutVoice;
        this.progressVoice = progressVoice;
        this.waveVoice = waveVoice;
        this.imageVoiceIcon = imageVoiceIcon;
        this.textVoiceDuration = textVoiceDuration;
        this.layoutLabels = layoutLabels;
        this.textJob = textJob;
        this.recyclerSkills = recyclerSkills;
        this.ratingScore = ratingScore;
        this.layoutRating = layoutRating;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
    }
}
