/*
 * Adds enter and exit animations to a base dialog and blocks input while they run.
 * playShowAnimation starts showAnimation on dialogLayout and, if contentView is set, also starts
 * the subclass's shrink animator. playHideAnimation does the same with hideAnimation and the grow
 * animator, then calls dismissDialog when the hide animation ends, or at once if there is none.
 * The animatingIn and animatingOut flags, set by the animation listeners, cause touch events and
 * the back key to be swallowed until each animation finishes.
 */
package com.sollelix.android.common.view.dialog.widget.dialogs;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.sollelix.android.common.view.dialog.animation.ViewAnimator;

public abstract class AnimatedDialog<T extends AnimatedDialog<T>> extends BaseDialog<T> {


    protected View contentView;

    protected Animation showAnimation;
    protected Animation hideAnimation;
    /**
     * Each flag is set true when its animation starts and false when it ends. While either is
     * true, input is dropped.
     */
    protected boolean animatingIn;
    protected boolean animatingOut;

    protected int paddingStart;
    protected int paddingTop;
    protected int paddingEnd;
    protected int paddingBottom;

    /**
     * In milliseconds. It is applied to both animations and both animators each time they start.
     */
    protected long duration = 350;

    private ViewAnimator showAnimator;
    private ViewAnimator hideAnimator;

    protected abstract ViewAnimator getShrinkAnimator();
    protected abstract ViewAnimator getGrowAnimator();

    public AnimatedDialog(Context context) {
        super(context);
    }


    protected final void playShowAnimation() {
        if (showAnimation != null) {
            showAnimation.setDuration(duration);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationStart(Animation animation) {
                    animatingIn = true;
                }

                @Override
                public final void onAnimationEnd(Animation animation) {
                    animatingIn = false;
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {
                }
            });
            dialogLayout.startAnimation(showAnimation);
        }

        if (contentView != null) {
            // The getter runs twice per call. ScaleDialog caches its animators, so both calls
            // return the same object there.
            if (getShrinkAnimator() != null) {
                showAnimator = getShrinkAnimator();
            }
            showAnimator.setDuration(duration).start(contentView);
        }

    }

    protected final void playHideAnimation() {
        if (hideAnimation != null) {
            hideAnimation.setDuration(duration);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationStart(Animation animation) {
                    animatingOut = true;
                }

                @Override
                public final void onAnimationEnd(Animation animation) {
                    animatingOut = false;
                    // Dismissal waits for the end of the exit animation.
                    dismissDialog();
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {
                }
            });
            dialogLayout.startAnimation(hideAnimation);
        } else {
            dismissDialog();
        }

        if (contentView != null) {
            if (getGrowAnimator() != null) {
                hideAnimator = getGrowAnimator();
            }
            hideAnimator.setDuration(duration).start(contentView);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so no view receives it during either animation.
        if (animatingOut || animatingIn) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (!animatingOut && !animatingIn) {
            super.onBackPressed();
        }
    }

}
