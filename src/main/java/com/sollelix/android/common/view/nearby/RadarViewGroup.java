/*
 * A square radar view group places one inflated child per NearItem around its centre, by angle and
 * by distance relative to the farthest item. showItems resets everything and then adds the
 * children one at a time through a chain of delayed posts. After the last child it starts a sweep:
 * visible children start a slow breathing scale, and a repeating random cycle begins. Each step of
 * that cycle fades one visible child out and pops another in, with positions chosen by
 * NearViewHelper. Every animator is recorded per view in animatorMap so it can be cancelled later,
 * and the running flag plus the handler's callbacks control whether the cycle keeps going.
 */
package com.sollelix.android.common.view.nearby;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.helper.DelayedHandler;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.LogHelper;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.global.user.UserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RadarViewGroup extends ViewGroup {

    private static float[] RING_FRACTIONS = {
            0.07692308F, 0.15384616F, 0.23076923F, 0.30769232F, 0.3846154F,
            0.46153846F};
    private final int SLOT_START;
    private final int SLOT_END;
    private String tag;
    private OnItemClickListener itemClickListener;
    /**
     * Gates the random show cycle: when false, animateGone and showItem stop rescheduling. Starts
     * true and is changed only by setRunning.
     */
    private boolean running;
    private Paint ringPaint;
    private int ringRadius;
    private int innerRadius;
    /**
     * Holds the side of the square area, the smaller measured dimension, so onLayout places
     * children on a circle rather than an ellipse.
     */
    private int radarWidth;
    private int radarHeight;
    private DelayedHandler handler;
    /**
     * Maps each child view to the animators started on it, so that cancelAnimations, setRunning
     * and showItems can stop them.
     */
    Map<View, List< android.animation.ObjectAnimator>> animatorMap;
    /**
     * Invariant: child i holds items.get(i), because addItemAt adds children in list order;
     * onLayout and animateGone rely on it.
     */
    List<NearItem> items;
    private NearItemLayout nearestView;
    private int randomDistance;
    /**
     * Index of the first item with the smallest rawDistance in the last non-empty list; the child
     * built for it is kept in nearestView.
     */
    private int nearestIndex;
    private int itemCount;

    private int randomAngle;

    public RadarViewGroup(Context context) {
        this(context, null);
    }

    public RadarViewGroup(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RadarViewGroup(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.SLOT_START = 10;
        this.SLOT_END = 11;
        this.tag = getClass().getSimpleName();
        this.running = true;
        // The callback consumes every message and does nothing; all work reaches this handler as
        // posted runnables.
        this.handler = new DelayedHandler(new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message msg) {
                return true;
            }
        });
        this.ringPaint = new Paint();
        this.ringPaint.setColor(Color.parseColor("#99999999"));
        this.ringPaint.setAntiAlias(true);
        this.ringPaint.setStrokeWidth(1.0f);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringRadius = ScreenUtils.dpToPx(getContext(), 59.0f);
        this.innerRadius = ScreenUtils.dpToPx(getContext(), 52.0f);
        this.animatorMap = new HashMap();
    }

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
        // A 400 by 300 view, for example, gives radarWidth = radarHeight = 300, although the
        // measured size stays 400 by 300.
        this.radarWidth = getMeasuredWidth();
        this.radarHeight = getMeasuredHeight();
        int min = Math.min(this.radarWidth, this.radarHeight);
        this.radarWidth = min;
        this.radarHeight = min;
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            float f;
            NearItemLayout itemLayout = (NearItemLayout) getChildAt(i);
            // Polar to cartesian: with radarWidth 300, radius 0.82 and angle 0, offsetX = 300 *
            // 0.82 / 2 * cos(0) = 123 and offsetY = 0. Angles grow clockwise because the screen y
            // axis points down.
            itemLayout.setOffsetX(((((float) this.radarWidth) * itemLayout.getRadius()) / 2.0f) * ((float) Math.cos(Math.toRadians((double) this.items.get(i).angle))));
            itemLayout.setOffsetY(((((float) this.radarWidth) * itemLayout.getRadius()) / 2.0f) * ((float) Math.sin(Math.toRadians((double) this.items.get(i).angle))));
            View imageAvatar = itemLayout.findViewById(AppResources.Id.imageAvatar);
            if (imageAvatar != null) {
                f = (float) imageAvatar.getMeasuredWidth();
            } else {
                f = 0.0f;
            }
            // Shifting by half the avatar width centres the avatar on the point. Continuing the
            // example with a 60 px avatar, the child's left is 150 + 123 - 30 = 243 and its top is
            // 150 + 0 - 30 = 120.
            int offSet = (int) ((-f) / 2.0f);
            itemLayout.layout((((int) itemLayout.getOffsetX()) + (this.radarWidth / 2)) + offSet, (((int) itemLayout.getOffsetY()) + (this.radarHeight / 2)) + offSet, (((int) itemLayout.getOffsetX()) + itemLayout.getMeasuredWidth()) + (this.radarWidth / 2) + offSet, (((int) itemLayout.getOffsetY()) + itemLayout.getMeasuredHeight()) + (this.radarHeight / 2) + offSet);
        }
    }

    private static int measureSize(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // An unspecified size falls back to 300 px.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(300, specSize);
        } else {
            result = 300;
        }
        return result;
    }

    /**
     * Replaces the whole display. Pending handler work and every tracked animator are dropped and
     * all children are removed before the new list is built.
     */
    public final void showItems(List<NearItem> items, OnScanListener scanListener) {
        this.handler.removeAllCallbacks();
        // randomAngle falls in 0 to 359 and randomDistance in 20 to 199.
        this.randomAngle = (int) (Math.random() * 360.0d);
        this.randomDistance = ((int) (Math.random() * 180.0d)) + 20;

        this.scanListener = scanListener;
        for (List<android.animation.ObjectAnimator> animatorList : this.animatorMap.values()) {
            for (android.animation.ObjectAnimator anim : animatorList) {
                // Listeners are removed before cancel so that end callbacks, such as the
                // visibility swap in animateGone or the pulse after animateAppear, do not run on
                // views that are about to be removed.
                anim.removeAllListeners();
                anim.cancel();
            }
        }
        this.animatorMap.clear();
        removeAllViews();
        if (items != null) {

            // A null or empty list leaves the view empty with nothing scheduled, while the items
            // field still refers to the previous list.
            if (items.size() != 0) {

                this.items = items;
                this.itemCount = this.items.size();
                float maxDistance = Float.MIN_VALUE;
                float minDistance = Float.MAX_VALUE;
                // Strict comparisons make ties keep the earliest index as the nearest; maxDistance
                // later scales every radius in addItemAt.
                for (int i = 0; i < this.itemCount; i++) {
                    NearItem nearItem = items.get(i);
                    if (nearItem.rawDistance < minDistance) {
                        minDistance = nearItem.rawDistance;
                        this.nearestIndex = i;
                    }
                    if (nearItem.rawDistance > maxDistance) {
                        maxDistance = nearItem.rawDistance;
                    }
                }
                Log.d(this.tag, "max:" + String.valueOf(maxDistance));
                // currentItem ends as the last visible entry among all but the final one and seeds
                // the first NearViewHelper lookup.
                for (int i = 0; i < items.size() - 1; i++) {
                    if (items.get(i).visible) {
                        this.currentItem = items.get(i);
                    }
                }
                scheduleAddItem(0, maxDistance, () -> startSweep());
            }
        }

    }

    /**
     * Runs once all children exist. It notifies the scan listener, starts the staggered pulse
     * after 75 ms and starts the random show cycle after 500 ms.
     */
    private void startSweep() {
        this.scanListener.onScanStart();
        this.handler.postDelayed(() -> scaleVisibleItems(), 75);
        this.handler.postDelayed(() -> scheduleRandomShow(), 500L);
    }

    private interface OnAllAddedListener {
        void onAllAdded();
    }

    /**
     * Each child is added 150 ms after the previous step. Three items are added at about 150, 300
     * and 450 ms, and the step at 600 ms finds no index left and calls onAllAdded.
     */
    private void scheduleAddItem(int i, float f, OnAllAddedListener onAllAddedListener) {
        this.handler.postDelayed(() -> addItemAt(i, onAllAddedListener, f), 150);
    }

    private void addItemAt(int i, OnAllAddedListener onAllAddedListener, float f) {
        // Ending the chain here is what triggers startSweep.
        if (i >= this.items.size()) {
            onAllAddedListener.onAllAdded();
            return;
        }
        NearItemLayout itemLayout = (NearItemLayout) LayoutInflater.from(getContext()).inflate(AppResources.Layout.nearItem, null, false);
        NearItem item = (NearItem) this.items.get(i);
        itemLayout.setTag(item);
        ImageView mImageAvatar = (ImageView) itemLayout.findViewById(AppResources.Id.imageAvatar);
        TextView mDistance = (TextView)itemLayout.findViewById(AppResources.Id.distance);
        // For a current user whose isWoman returns true, the distance label is hidden; the text is
        // still set below.
        if (UserSession.getCurrentUser() != null) {
            if (UserSession.getCurrentUser().isWoman())  {
                mDistance.setVisibility(View.GONE);
            }
        }

        mDistance.setText(item.getDistanceKm() + "km");
        AppHelper.getImageLoader().loadImage(getContext(), item.avatarUrl, mImageAvatar, AppResources.DrawableResources.defaultAvatar);
        itemLayout.setOnClickListener(view -> onItemViewClick(view));
        // f is the largest rawDistance. The farthest item gets (1 + 0.5) / 0.75 * 0.41 = 0.82, and
        // an item at distance 0 gets 0.5 / 0.75 * 0.41 ≈ 0.273, so every child sits between about
        // 27% and 82% of the half-side from the centre.
        itemLayout.setRadius((((NearItem) this.items.get(i)).rawDistance / f + 0.5f) / 0.75f * 0.41f);
        if (this.nearestIndex == i) {
            this.nearestView = itemLayout;
        }
        // 0 is View.VISIBLE and 8 is View.GONE. Hidden children are still added so that child
        // indices keep matching item indices.
        itemLayout.setVisibility(this.items.get(i).visible ? 0 : 8);
        addView(itemLayout);
        if (this.items.get(i).visible) {
            animateAppear(itemLayout);
        }
        // Runs even for hidden items, so the chain walks the whole list.
        scheduleAddItem(i + 1, f, onAllAddedListener);
    }

    /**
     * Each child's tag is its NearItem, set in addItemAt, so the listener receives the model
     * rather than the view.
     */
    private void onItemViewClick(View v) {
        if (this.itemClickListener != null && v.getTag() != null) {
            this.itemClickListener.onItemClick((NearItem) v.getTag());
        }
    }

    /**
     * The most recently shown item; it is passed back to NearViewHelper on each step of the random
     * cycle.
     */
    private NearItem currentItem;

    /**
     * The delay is (random in [1, 4)) * 1000 + 1000, so each step waits between 2000 and just
     * under 5000 ms.
     */
    public void scheduleRandomShow() {
        this.handler.postDelayed(() -> showNext(), (long) (((Math.random() * 3.0d) + 1.0d) * 1000.0d + 1000.0d));
    }

    private void showNext() {
        try {
           // NearViewHelper gets the current item and list; its callback passes the index to show
           // and the index to hide into showItem.
           NearViewHelper.find(this.currentItem,items, (randomPosition, gonePosition) -> showItem(randomPosition, gonePosition));
        
        } catch (Exception e) {
            e.printStackTrace();
            // If the lookup throws, the cycle is rescheduled so that it keeps going.
            scheduleRandomShow();
        }
    }

    private void showItem(final int randomPosition, final int gonePosition) {
        // A negative index means no candidate was found; the cycle retries only while running.
        if (randomPosition < 0 || randomPosition > this.items.size()) {
            LogHelper.warn(this.tag, "show next view failed,can't find position");
            if (this.running) {
                scheduleRandomShow();
            }
        } else {
            this.currentItem = items.get(randomPosition);
            this.handler.post(() -> animateGone(randomPosition, gonePosition));
        }
    }

    private void animateGone(final int randomPosition, final int gonePosition) {

        // When not running, nothing is rescheduled, so the cycle stays stopped until
        // setRunning(true) starts it again.
        if (!this.running) {
        } else {
                Log.d(this.tag, "randomPosition:" + randomPosition + "---gonePosition:" + gonePosition);
                // Proceeds only if the child at gonePosition still carries that exact item, which
                // protects against children changing after the step was posted.
                if (!(this.items.get(gonePosition) == null || getChildAt(gonePosition) == null || this.items.get(gonePosition) != getChildAt(gonePosition).getTag())) {
                    final View goneView = getChildAt(gonePosition);
                    // The list captured here lets the end callback detect that showItems has
                    // replaced the list during the 500 ms animation, and then do nothing.
                    final List<NearItem> swapItems = this.items;
                    goneView.clearAnimation();
                    android.animation.ObjectAnimator alpha = android.animation.ObjectAnimator.ofFloat(goneView, "alpha", new float[]{1.0f, 0.0f}).setDuration(500);
                    android.animation.ObjectAnimator scaleX = android.animation.ObjectAnimator.ofFloat(goneView, "scaleX", new float[]{1.0f, 0.0f}).setDuration(500);
                    android.animation.ObjectAnimator scaleY = android.animation.ObjectAnimator.ofFloat(goneView, "scaleY", new float[]{1.0f, 0.0f}).setDuration(500);
                    scaleX.addListener(new Animator.AnimatorListener() {
                        @Override
                        public final void onAnimationEnd(Animator animator) {
                            if (RadarViewGroup.this.items != swapItems) {
                                return;
                            }
                            ((NearItem) RadarViewGroup.this.items.get(gonePosition)).visible = false;
                            if (goneView != null) {
                                goneView.setVisibility(8);
                            }
                            // The same tag check as above guards the item being revealed before it
                            // is marked visible and popped in.
                            if (RadarViewGroup.this.items.size() > randomPosition && RadarViewGroup.this.getChildAt(randomPosition) != null && RadarViewGroup.this.items.get(randomPosition) == RadarViewGroup.this.getChildAt(randomPosition).getTag()) {
                                ((NearItem) RadarViewGroup.this.items.get(randomPosition)).visible = true;
                                RadarViewGroup.this.getChildAt(randomPosition).setVisibility(0);
                                RadarViewGroup.this.animateAppear(RadarViewGroup.this.getChildAt(randomPosition));
                            }
                        }

                        @Override
                        public final void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public final void onAnimationRepeat(Animator animator) {
                        }

                        @Override
                        public final void onAnimationStart(Animator animator) {
                        }
                    });

                    // Stops the pulse on this view before the shrink starts, so two scale
                    // animators never run on it at once.
                    cancelAnimations(goneView);

                    trackAnimators(goneView, scaleX, scaleY, scaleY);
                    scaleX.start();
                    scaleY.start();
                    alpha.start();
                }

             // Rescheduled whether or not a swap took place, so the cycle keeps running while
             // running is true.
             scheduleRandomShow();

          

        }
    }

    /**
     * A 600 ms pop-in: alpha goes from 0 to 1 while the scale overshoots through 1.2 and 1.1 and
     * settles at 1.0.
     */
    private void animateAppear(final View view) {
        view.clearAnimation();
        android.animation.ObjectAnimator alpha = android.animation.ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 1.0f}).setDuration(600);
        android.animation.ObjectAnimator scaleX = android.animation.ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.0f, 0.6f, 1.2f, 0.8f, 1.0f, 1.1f, 1.0f}).setDuration(600);
        android.animation.ObjectAnimator scaleY = android.animation.ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.0f, 0.6f, 1.2f, 0.8f, 1.0f, 1.1f, 1.0f}).setDuration(600);
        cancelAnimations(view);
        trackAnimators(view, alpha, scaleX, scaleY);
        scaleX.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                // Once the pop ends, the view moves into the endless breathing pulse.
                RadarViewGroup.this.pulseItem(view);
            }

            @Override
            public final void onAnimationCancel(Animator animator) {
            }

            @Override
            public final void onAnimationRepeat(Animator animator) {
            }

            @Override
            public final void onAnimationStart(Animator animator) {
            }
        });
        scaleX.start();
        alpha.start();
        scaleY.start();
    }

    /**
     * Appends to the view's list and creates it on first use; entries are removed only when
     * cancelAnimations or showItems clears them.
     */
    private void trackAnimators(View view, android.animation.ObjectAnimator ...animators) {
        List<android.animation.ObjectAnimator> animatorList = this.animatorMap.get(view);
        if (animatorList == null) {
            animatorList = new ArrayList();
            this.animatorMap.put(view, animatorList);
        }
        animatorList.addAll(Arrays.asList(animators));
    }

    /**
     * Cancels the view's tracked animators, except running ones whose first property is a fade or
     * shrink to zero, and then stops tracking all of them.
     */
    private void cancelAnimations(View view) {
        List<android.animation.ObjectAnimator> animatorList = this.animatorMap.get(view);
        // A view with no entry gets an empty list stored, and there is nothing to cancel.
        if (animatorList == null) {
            animatorList = new ArrayList<android.animation.ObjectAnimator>();
            this.animatorMap.put(view, animatorList);
            return;
        }
        // The loop works on a copy, so listeners fired by cancel cannot change the list during the
        // iteration.
        List<android.animation.ObjectAnimator> clones = new ArrayList<android.animation.ObjectAnimator>(animatorList);
        try {
            Iterator it = clones.iterator();
            while (true) {
                Iterator it2 = it;
                if (!it2.hasNext()) {
                    // The tracked list is cleared at the end, so any animators left running here
                    // are no longer tracked.
                    animatorList.clear();
                    return;
                }
                Animator anim = (Animator) it2.next();
                if (anim.isRunning() && anim.isStarted()) {
                    PropertyValuesHolder[] vas = ((android.animation.ObjectAnimator) anim).getValues();
                    // running animators that fade or shrink to zero are left to finish
                    if (vas.length > 0 && (vas[0].toString().contains("alpha:  0.0") || vas[0].toString().contains("scaleX:  0.0 ") || vas[0].toString().contains("scaleY:  0.0  "))) {
                        it = it2;
                        continue;
                    }
                }
                anim.cancel();
                it = it2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each visible child starts its own chain through scheduleScale that moves on to later
     * siblings, so later children may be pulsed more than once. pulseItem cancels earlier tracked
     * animators each time.
     */
    public void scaleVisibleItems() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() == 0) {
                scheduleScale(child);
            }
        }
    }

    /**
     * getChildAt returns null past the last child, which ends the chain here.
     */
    private void scheduleScale(View view) {
        if (view == null) {
            Log.d(this.tag, "scaleItem finish");
            return;
        }
        this.handler.postDelayed(() -> scaleNextItem(view), 50);
    }

    /**
     * Pulses this view, then schedules the next sibling 50 ms later, which gives the staggered
     * start.
     */
    private void scaleNextItem(View view) {
        if (view != null && getContext() != null) {
            pulseItem(view);
            int i = indexOfChild(view);
            if (getChildCount() > i) {
                scheduleScale(getChildAt(i + 1));
            }
        }
    }

    /**
     * Only visible views pulse. Their tracked animators are cancelled first, then a 5 s scale from
     * 1 to 0.95 and back starts.
     */
    private void pulseItem(View view) {
        if (view != null && view.getVisibility() == 0) {
            cancelAnimations(view);
            view.clearAnimation();
            android.animation.ObjectAnimator objectX =  android.animation.ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 0.95f, 1.0f}).setDuration(5000);
            // -1 is ValueAnimator.INFINITE, so the pulse repeats until it is cancelled.
            objectX.setRepeatCount(-1);
            objectX.start();
            android.animation.ObjectAnimator objectY = android.animation.ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 0.95f, 1.0f}).setDuration(5000);
            objectY.setRepeatCount(-1);
            objectY.start();
            trackAnimators(view, objectX, objectY);
        }
    }

	private OnScanListener scanListener;

    /**
     * Both branches first remove pending handler work. If this is called while children are still
     * being added, the rest of the add chain and the sweep do not run.
     */
    public final void setRunning(boolean running) {
        this.running = running;
        this.handler.removeAllCallbacks();
        // Resuming restarts the pulse on visible children and the random cycle.
        if (running) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child != null && child.getVisibility() == 0) {
                    pulseItem(child);
                }
            }
            scheduleRandomShow();
            return;
        }
        // Iterates over a copy of the map, since cancelAnimations can insert entries.
        for (Iterator it = new HashMap<>(this.animatorMap).entrySet().iterator(); it.hasNext(); ) {
            cancelAnimations((View) ((Map.Entry) it.next()).getKey());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.handler.removeAllCallbacks();
    }


    /**
     * Receives the NearItem stored in the clicked child's tag.
     */
    public interface OnItemClickListener {
        void onItemClick(NearItem nearItem);
    }



    /**
     * Called once per completed add chain, just before the sweep animations start.
     */
    public interface OnScanListener {
        void onScanStart();
    }


}
