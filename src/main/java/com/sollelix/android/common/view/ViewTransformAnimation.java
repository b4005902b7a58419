/*
 * Applies alpha, rotation, scale and translation to a view by attaching a zero-length Animation
 * that fills after, so its transformation is applied on every draw. obtain keeps one instance per
 * view and replaces it when the view's current animation is something else. Each reset method
 * restores one property; it records the view's transformed bounds before the change and then
 * invalidates the parent over the union of old and new bounds, so the area the view left is
 * redrawn. configureMatrix builds the matrix used both for drawing and for those bounds.
 */
package com.sollelix.android.common.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Applies view transformations (alpha, rotation, scale, translation) through a View animation.
 */
public final class ViewTransformAnimation extends Animation {
    public static final boolean isPreHoneycomb = Integer.valueOf(Build.VERSION.SDK) < 11;
    /**
     * Weak keys let a view be collected, and the value holds its view only weakly through target.
     */
    private static final WeakHashMap<View, ViewTransformAnimation> animationsByView = new WeakHashMap<View, ViewTransformAnimation>();

    private final Camera camera = new Camera();
    private final WeakReference<View> target;

    private float alpha = 1;

    private float pivotX;
    private float pivotY;
    private boolean hasPivot;
    private float rotationX; //like rotation, but in 3D (x-axis, y maintains the orientation, the element is lying down)
    private float rotationY; //like rotation, but in 3D (y-axis, x maintains the orientation, the element is facing to the left or to the right)
    private float rotationZ; //the most usual, just rotate around z
    private float scaleX = 1;
    private float scaleY = 1;
    private float translationX;
    private float translationY;

    private final RectF oldBounds = new RectF();
    private final RectF tempBounds = new RectF();
    private final Matrix matrix = new Matrix();

    public static ViewTransformAnimation obtain(View view) {
        ViewTransformAnimation animation = animationsByView.get(view);
        // A new instance is made when the view has none or its animation was replaced; the
        // constructor attaches it to the view.
        if (animation == null || animation != view.getAnimation()) {
            animation = new ViewTransformAnimation(view);
            animationsByView.put(view, animation);
        }
        return animation;
    }

    private ViewTransformAnimation(View view) {
        // Zero duration plus fillAfter keeps the final transformation in effect indefinitely.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        target = new WeakReference<View>(view);
    }

    /**
     * Alpha does not change the bounds, so only the view itself is invalidated.
     */
    public final void resetAlpha() {
        if (alpha != 1) {
            alpha = 1;
            View view = target.get();
            if (view != null) view.invalidate();
        }
    }

    public final void resetRotationZ() {
        if (rotationZ != 0) {
            // The bounds are saved before the field changes so invalidateUnion can compare the old
            // area with the new one.
            saveOldBounds();
            rotationZ = 0;
            invalidateUnion();
        }
    }


    public final void resetRotationX() {
        if (rotationX != 0) {
            saveOldBounds();
            rotationX = 0;
            invalidateUnion();
        }
    }


    public final void resetRotationY() {
        if (rotationY != 0) {
            saveOldBounds();
            rotationY = 0;
            invalidateUnion();
        }
    }


    public final void resetScaleX() {
        if (scaleX != 1) {
            saveOldBounds();
            scaleX = 1;
            invalidateUnion();
        }
    }

    public final void resetScaleY() {
        if (scaleY != 1) {
            saveOldBounds();
            scaleY = 1;
            invalidateUnion();
        }
    }

    public final void resetTranslationX() {
        if (translationX != 0) {
            saveOldBounds();
            translationX = 0;
            invalidateUnion();
        }
    }

    public final void resetTranslationY() {
        if (translationY != 0) {
            saveOldBounds();
            translationY = 0;
            invalidateUnion();
        }
    }

    private void saveOldBounds() {
        View view = target.get();
        if (view != null) calculateBounds(oldBounds, view);
    }

    private void invalidateUnion() {
        View view = target.get();
        // Skips invalidation when the target was collected or has no parent.
        if (view == null || view.getParent() == null) return;

        // Union of old bounds and new bounds.
        RectF bounds = tempBounds;
        calculateBounds(bounds, view);
        // The union covers both where the view was and where it is now; its edges are then rounded
        // outward so partly covered pixels are redrawn.
        bounds.union(oldBounds);
        ((View)view.getParent()).invalidate((int)Math.floor(bounds.left), (int)Math.floor(bounds.top),
                (int)Math.ceil(bounds.right), (int)Math.ceil(bounds.bottom));
    }

    private void calculateBounds(RectF bounds, View view) {
        // Maps the view's local rectangle through the current matrix, then moves it into the
        // parent's coordinates using left and top.
        bounds.set(0, 0, view.getWidth(), view.getHeight());

        Matrix matrix = this.matrix;
        matrix.reset();
        configureMatrix(matrix, view);
        matrix.mapRect(bounds);

        bounds.offset(view.getLeft(), view.getTop());

        // Normalize flipped bounds
        if (bounds.right < bounds.left) {
            float left = bounds.right;
            bounds.right = bounds.left;
            bounds.left = left;
        }
        if (bounds.bottom < bounds.top) {
            float top = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = top;
        }
    }

    private void configureMatrix(final Matrix matrix, final View view) {
        final float viewWidth = view.getWidth();
        final float viewHeight = view.getHeight();
        final boolean hasPivot = this.hasPivot;
        // Without an explicit pivot the centre is used, so a 100 by 40 view pivots at (50, 20).
        final float pivotX = hasPivot ? this.pivotX : viewWidth / 2f;
        final float pivotY = hasPivot ? this.pivotY : viewHeight / 2f;
        final float rotationX = this.rotationX;
        final float rotationY = this.rotationY;
        final float rotationZ = this.rotationZ;
        // Camera rotates about its own origin, so translating by minus the pivot before and by the
        // pivot after moves the rotation centre to the pivot.
        if (rotationX != 0 || rotationY != 0 || rotationZ != 0) { // 3D rotation.
            final Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
        final float scaleX = this.scaleX;
        final float scaleY = this.scaleY;
        // Scaling happens about the origin and the shift then keeps the pivot fixed: with width
        // 100, pivotX 50 and scaleX 2 the offset is -0.5 * (200 - 100) = -50, so x = 50 maps to
        // 100 - 50 = 50.
        if (scaleX != 1.0f || scaleY != 1.0f) { // Scale.
            matrix.postScale(scaleX, scaleY);
            matrix.postTranslate(-(pivotX / viewWidth) * ((scaleX * viewWidth) - viewWidth), -(pivotY / viewHeight)
                                                                                             * ((scaleY * viewHeight) - viewHeight));
        }
        // Translation is applied last, so it is neither scaled nor rotated.
        matrix.postTranslate(translationX, translationY);
    }

    /**
     * Ignores interpolatedTime; on each draw it writes the current alpha and matrix into the
     * transformation, and it sets nothing once the view has been collected.
     */
    @Override protected final void applyTransformation(final float interpolatedTime, final Transformation transformation) {
        final View view = target.get();
        if (view != null) {
            transformation.setAlpha(alpha);
            final Matrix matrix = transformation.getMatrix();
            configureMatrix(matrix, view);
        }
    }
}
