package com.sollelix.android.common.view.dialog.animation;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * A set of property animations played on one view; subclasses add theirs to animatorSet in
 * {@link #animate(View)}.
 */
public abstract class ViewAnimator {
    protected AnimatorSet animatorSet = new AnimatorSet();
    private long duration = 500;

    public abstract void animate(View view);

    public ViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start(View view) {
        animatorSet = new AnimatorSet();
        animate(view);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
