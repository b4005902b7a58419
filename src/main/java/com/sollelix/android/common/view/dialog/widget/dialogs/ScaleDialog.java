/*
 * Makes an animated dialog slide up from the bottom edge when it is attached and slide back down
 * when it is dismissed. The constructor builds two TranslateAnimations measured in the view's own
 * height. onStart pins the container and the window to the bottom and applies the padding fields,
 * and onAttachedToWindow plays the show animation. dismiss() routes through playHideAnimation, so
 * the base dialog closes only after the slide. The scale animators are created on first request
 * and then reused.
 */
package com.sollelix.android.common.view.dialog.widget.dialogs;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sollelix.android.common.view.dialog.animation.ViewAnimator;

public abstract class ScaleDialog<T extends ScaleDialog<T>> extends AnimatedDialog<T> {


    private ViewAnimator shrinkAnimator;
    private ViewAnimator growAnimator;

    public ScaleDialog(Context context) {
        super(context);
        // With contentView null the base class skips the scale animators. They run only if a
        // subclass assigns contentView.
        contentView = null;

        // Y goes from 1f to 0f of the view's own height, so the view starts one full height below
        // its resting place and ends there.
        this.showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);

        this.hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
    }

    /**
     * The byte argument is not read. This constructor only delegates to the one-argument
     * constructor.
     */
    public ScaleDialog(Context context, byte marker) {
        this(context);
    }

    @Override
    protected void onStart() {
        super.onStart();

        container.setLayoutParams(new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        container.setGravity(Gravity.BOTTOM);
        getWindow().setGravity(Gravity.BOTTOM);

        container.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.playShowAnimation();
    }

    /**
     * Does not call super.dismiss(). Because Dialog.cancel() ends in dismiss(), cancels from the
     * back key or from buttons also go through the exit animation.
     */
    @Override
    public void dismiss() {
        this.playHideAnimation();
    }

    @Override
    protected final ViewAnimator getShrinkAnimator() {
        if (shrinkAnimator == null) {
            shrinkAnimator = new ShrinkAnimator();
        }
        return shrinkAnimator;
    }

    @Override
    protected final ViewAnimator getGrowAnimator() {
        if (growAnimator == null) {
            growAnimator = new GrowAnimator();
        }
        return growAnimator;
    }

    private final class GrowAnimator
            extends ViewAnimator {

        @Override
        public final void animate(View view) {
            // Scales both axes together from 90% to full size. AnimatedDialog plays this animator
            // on the hide path.
            final ObjectAnimator scaleXAnimator =
                    ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 1);
            final ObjectAnimator scaleYAnimator =
                    ObjectAnimator.ofFloat(view, "scaleY", 0.9f, 1);
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        }
    }

    private final class ShrinkAnimator
            extends ViewAnimator {

        @Override
        public final void animate(View view) {
            // Scales both axes from full size down to 90%. This animator is played on the show
            // path.
            final ObjectAnimator scaleXAnimator =
                    ObjectAnimator.ofFloat(view, "scaleX", 1, 0.9f);
            final ObjectAnimator scaleYAnimator =
                    ObjectAnimator.ofFloat(view, "scaleY", 1, 0.9f);
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        }
    }
}
