/*
 * Implements ImageLoader2 on Glide: each public display or load method first drops a null,
 * finishing or destroyed Activity, then picks a RequestManager and hands the URL to a private
 * helper. Every display method except displayResource ends in loadRequest, which builds
 * RequestOptions from the transformation, the low-memory flag and the size arguments and picks one
 * of four target branches. Listener loads instead decode a Bitmap into a CallbackTarget that
 * forwards Glide's callbacks. initialize must run first, because it stores the context used by
 * preloadImage and displayResource and sets isLowMemory, which chooses between a cross-fade and no
 * animation.
 */
package com.sollelix.android.common.imageloader.glide;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.Formatter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.imageloader.ImageLoadingListener;
import com.sollelix.android.common.imageloader.ImageLoader2;

import jp.wasabeef.glide.transformations.BlurTransformation;

public final class GlideImageLoader implements ImageLoader2 {

    /**
     * Set by initialize and used by preloadImage and displayResource, which take no context
     * argument; it stays null until initialize runs.
     */
    private Context context;
    /**
     * Stays false until initialize runs, so loads started before then get the cross-fade.
     */
    private boolean isLowMemory = false;

    @Override
    public final void initialize(Context context) {
        this.context = context;

        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 500 * 1024 * 1024 is 524,288,000 bytes, which still fits in an int before it is compared
        // with the long availMem; e.g. 400 MB free gives true at once, while 1 GB free on API 23
        // still gives true through the SDK check below.
        activityManager.getMemoryInfo(memoryInfo);
        Logger.debug("GlideImageLoaderImpl", "checkLowDevice availMem:" + Formatter.formatFileSize(context, memoryInfo.availMem));
        Logger.debug("GlideImageLoaderImpl", "checkLowDevice totalMem:" + Formatter.formatFileSize(context, memoryInfo.totalMem));
        // Under 500 MB available memory or below Android 7.0 counts as a low-end device
        isLowMemory = memoryInfo.availMem < 500 * 1024 * 1024;
        // The SDK check only runs when memory was enough, so either condition on its own sets the
        // flag.
        if (!isLowMemory) {
            Logger.debug("GlideImageLoaderImpl", "checkLowDevice SDK_INT:" + Build.VERSION.SDK_INT);
            isLowMemory = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
        }
    }


    /**
     * Uses the context stored by initialize, so there is no finishing check; the decoded Bitmap
     * reaches the listener through CallbackTarget.
     */
    @Override
    public final void preloadImage(String url, ImageLoadingListener listener) {
        RequestManager requestManager = Glide.with(context);
        loadWithListener(requestManager, url, listener);
    }

    /**
     * The guard keeps Glide.with from receiving a finishing or destroyed Activity, and the request
     * then follows that Activity's lifecycle. Through loadInto this loads with CenterCrop and sets
     * both placeholder and error.
     */
    @Override
    public final void displayImage(Activity activity, String url, ImageView view, int placeholder) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        RequestManager requestManager = Glide.with(activity);
        loadInto(requestManager, url, view, placeholder);
    }

    /**
     * Passes 23 to RadiusTransformation with zero sizes, so loadRequest adds FitCenter and a 0.1
     * thumbnail and falls through to its last branch, which loads at the view's size with
     * placeholder and error.
     */
    @Override
    public final void displayRoundedImage(Activity activity, String url, ImageView view, int placeholder) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        RequestManager requestManager = Glide.with(activity);
        loadWithSize(requestManager, url, view, 0, 0, placeholder, 23);
    }

    /**
     * Loads with no transformation, so neither FitCenter nor a thumbnail is added; the -1 manual
     * sizes and zero overrides send it to loadRequest's last branch.
     */
    @Override
    public final void displayCircleImage(Activity activity, String url, ImageView view, int placeholder) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        RequestManager requestManager = Glide.with(activity);
        loadWithoutTransform(requestManager, url, view, placeholder);
    }

    /**
     * The width and height reach loadRequest as manual sizes: when both are positive the image is
     * requested at its source size into a SizedImageViewTarget with only an error image, and when
     * either is 0 or less the default branch runs. The Context overload treats the same arguments
     * as Glide overrides.
     */
    @Override
    public final void displayImageSized(Activity activity, String url, ImageView view, int overrideWidth, int overrideHeight, int placeholder) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        RequestManager requestManager = Glide.with(activity);
        loadWithOptionsSized(requestManager, null, url, view, placeholder, overrideWidth, overrideHeight);
    }

    /**
     * Routes the same way as displayImageSized, and adds RadiusTransformation(100) with FitCenter
     * and a 0.1 thumbnail.
     */
    @Override
    public final void displayRoundedImageSized(Activity activity, String url, ImageView view, int overrideWidth, int overrideHeight, int placeholder) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        RequestManager requestManager = Glide.with(activity);
        loadWithOptionsSized(requestManager, new RadiusTransformation(100), url, view, placeholder, overrideWidth, overrideHeight);
    }

    /**
     * Works like preloadImage, but the Bitmap request is bound to the Activity and skipped once it
     * is finishing or destroyed.
     */
    @Override
    public final void loadImage(Activity activity, String url, ImageLoadingListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        RequestManager requestManager = Glide.with(activity);
        loadWithListener(requestManager, url, listener);
    }


    /**
     * Null is ignored. An Activity is checked and routed to the Activity overload; any other
     * context loads through Glide.with(Context).
     */
    @Override
    public final void displayImage(Context context, String url, ImageView view, int placeholder) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            displayImage(activity, url, view, placeholder);
        } else {
            RequestManager requestManager = Glide.with(context);
            loadInto(requestManager, url, view, placeholder);
        }
    }

    @Override
    public final void displayRoundedImage(Context context, String url, ImageView view, int placeholder) {
        if (isUnusable(context)) {
            return;
        }
        RequestManager requestManager = Glide.with(context);
        // Manual sizes are 0, so 800 x 800 takes the override branch. A transformation is set, so
        // centerCrop is skipped there.
        loadWithSize(requestManager, url, view, 800, 800, placeholder, 100);
    }

    /**
     * An Activity is re-routed to the Activity overload, which repeats the finishing checks; any
     * other context loads with no transformation.
     */
    @Override
    public final void displayCircleImage(Context context, String url, ImageView view, int placeholder) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            } else {
                displayCircleImage(activity, url, view, placeholder);
            }
        } else {
            RequestManager requestManager = Glide.with(context);
            loadWithoutTransform(requestManager, url, view, placeholder);
        }
    }

    /**
     * An Activity goes to the Activity overload, which is bound to its lifecycle; any other
     * context loads the Bitmap straight through Glide.with(Context).
     */
    @Override
    public final void loadImage(Context context, String url, ImageLoadingListener listener) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            loadImage(activity, url, listener);
        } else {
            RequestManager requestManager = Glide.with(context);
            loadWithListener(requestManager, url, listener);
        }
    }

    /**
     * isBlurred selects loadRequest's first branch: BlurTransformation on its own, no thumbnail,
     * source size, and an error image but no placeholder. The zero sizes are never read on that
     * branch.
     */
    @Override
    public final void displayBlurredImage(Context context, String url, ImageView view, int placeholder) {
        if (isUnusable(context)) {
            return;
        }
        RequestManager requestManager = Glide.with(context);
        loadRequest(requestManager, new BlurTransformation(), url, view, placeholder, true,
                0, 0, 0, 0);
    }

    /**
     * Unlike the Activity overload, the sizes go in as overrides: with both positive the image is
     * center-cropped to that size with placeholder and error, while e.g. 200 x 0 fails the check
     * and loads at the view's size.
     */
    @Override
    public final void displayImageSized(Context context, String url, ImageView view, int overrideWidth, int overrideHeight, int placeholder) {
        if (isUnusable(context)) {
            return;
        }
        RequestManager requestManager = Glide.with(context);
        loadRequest(requestManager, null, url, view, placeholder, false, overrideWidth, overrideHeight, 0, 0);
    }

    /**
     * Returns true for null or for an Activity that is finishing or destroyed; any other context
     * counts as usable.
     */
    private static boolean isUnusable(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isDestroyed() || activity.isFinishing();
        }
        return false;
    }

    private void loadInto(RequestManager requestManager, String url, ImageView view, int placeholder) {
        // This transformation is not a RadiusTransformation, so it is applied alone and without
        // a 0.1 thumbnail.
        loadWithOptions(requestManager, new CenterCrop(), url, view, placeholder);
    }

    /**
     * The last argument is passed straight to RadiusTransformation; both sizes become Glide
     * overrides and the manual sizes stay 0.
     */
    private void loadWithSize(RequestManager requestManager, String url, ImageView view, int overrideWidth, int overrideHeight,
                              int placeholder, int blurRadius) {
        loadRequest(requestManager, new RadiusTransformation(blurRadius), url, view, placeholder, false, overrideWidth, overrideHeight, 0, 0);
    }

    private void loadWithoutTransform(RequestManager requestManager, String url, ImageView view, int placeholder) {
        loadWithOptions(requestManager, null, url, view, placeholder);
    }

    /**
     * Manual sizes of -1 and overrides of 0 fail every size check, and isBlurred is false, so
     * these requests always reach loadRequest's last branch.
     */
    private void loadWithOptions(RequestManager requestManager, Transformation<Bitmap> transformation,
                                String url, ImageView view, int placeholder) {
        loadRequest(requestManager, transformation, url, view, placeholder, false,
                0, 0, -1, -1);
    }

    /**
     * The two sizes are forwarded as manualSizeX and manualSizeY with zero overrides, which
     * selects the SizedImageViewTarget branch when both are positive.
     */
    private void loadWithOptionsSized(RequestManager requestManager, Transformation<Bitmap> transformation,
                                       String url, ImageView view, int placeholder, int overrideWidth, int overrideHeight) {
        loadRequest(requestManager, transformation, url, view, placeholder, false, 0, 0,
                overrideWidth, overrideHeight);
    }

    /**
     * No options, transition or transformation are set here, and CustomTarget built without sizes
     * asks Glide for the image at its original size.
     */
    private void loadWithListener(RequestManager requestManager, String url, ImageLoadingListener listener) {
        requestManager.asBitmap()
                .load(url)
                .into(new CallbackTarget(url, listener));
    }

    /**
     * The branches are tried in order: isBlurred, then positive manual sizes, then positive
     * overrides, then the default. An earlier branch wins, so a blurred call ignores every size
     * argument.
     */
    private void loadRequest(RequestManager requestManager, Transformation<Bitmap> transformation,
                               String url, ImageView view, int placeholder,
                               boolean isBlurred, int overrideWidth, int overrideHeight,
                               int manualSizeX, int manualSizeY) {
        // The request loads a Drawable, which is why the cross-fade below comes from
        // DrawableTransitionOptions.
        RequestBuilder<Drawable> request = requestManager.load(url);

        RequestOptions options = new RequestOptions();
        if (transformation != null) {
            // Only RadiusTransformation gets FitCenter appended and a 0.1 thumbnail. Any other
            // transformation is set on its own.
            if (transformation instanceof RadiusTransformation) {
                // Two transformations are applied in the order given, so FitCenter runs after the
                // radius one; thumbnail(0.1f) shows a copy at a tenth of the target size while the
                // full image loads.
                options = options.transform(transformation, new FitCenter());
                request = request.thumbnail(0.1f);
            } else {
                options = options.transform(transformation);
            }
        }

        // Under low memory no transition is set and dontAnimate also stops any animation from
        // placeholder to image.
        if (isLowMemory) {
            options = options.dontAnimate();
        } else {
            request = request.transition(DrawableTransitionOptions.withCrossFade());
        }

        if (isBlurred) {
            // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so both dimensions come from the
            // source image.
            options = options.error(placeholder).override(Integer.MIN_VALUE);

            request.apply(options).into(new DrawableImageViewTarget(view));
        } else if (manualSizeX > 0 && manualSizeY > 0) {
            options = options.error(placeholder).override(Integer.MIN_VALUE);

            // The manual sizes go only to SizedImageViewTarget; the request itself is overridden
            // to the source size, not to them.
            request.apply(options).into(new SizedImageViewTarget(view, manualSizeX, manualSizeY));

        } else if (overrideWidth > 0 && overrideHeight > 0) {
            // Only the two non-manual branches set a placeholder. The first two set only the
            // error image.
            options = options.placeholder(placeholder)
                    .error(placeholder);
            // centerCrop is applied only to sized loads without a transformation.
            if (transformation == null) {
                options = options.centerCrop();
            }
            // e.g. 300 x 200 makes Glide decode to that size instead of the view's measured size.
            options = options.override(overrideWidth, overrideHeight);

            request.apply(options).into(new DrawableImageViewTarget(view));
        } else {
            options = options.placeholder(placeholder)
                   .error(placeholder);

            // into(ImageView) lets Glide take the target size from the view itself.
            request.apply(options).into(view);
        }
    }

    @Override
    public final void displayResource(int resId, ImageView view) {
        // Uses the context from initialize and ignores isLowMemory. The same no-disk-cache option and
        // h() are always applied.
        Glide.with(context)
                .load(resId)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate())
                .into(view);
    }


    /**
     * Uses AppHelper's context rather than the stored one and clears only Glide's memory cache, so
     * disk entries stay; Glide requires clearMemory to run on the main thread.
     */
    @Override
    public final void clearCache() {
        Glide.get(AppHelper.getContext()).clearMemory();
    }

    /**
     * Acts on the RequestManager of the given Activity; this and the two methods below skip the
     * null and finishing checks the display methods make.
     */
    @Override
    public final void resumeRequests(Activity activity) {
        Glide.with(activity).resumeRequests();
    }

    @Override
    public final void pauseRequests(Activity activity) {
        Glide.with(activity).pauseRequests();
    }

    @Override
    public final boolean isPaused(Activity activity) {
        return Glide.with(activity).isPaused();
    }


    /**
     * Each callback does nothing when the listener is null, and the view argument passed on to the
     * listener is always null.
     */
    private final class CallbackTarget extends CustomTarget<Bitmap> {
        private ImageLoadingListener callback;
        private String url;

        public CallbackTarget(String url, ImageLoadingListener callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public final void onResourceReady(Bitmap drawable, Transition<? super Bitmap> transition) {
            if (callback != null) {
                callback.onLoadingComplete(url, null, drawable);
            }
        }

        @Override
        public final void onLoadStarted(Drawable placeholder) {
            if (callback != null) {
                callback.onLoadingStarted(url);
            }
        }

        @Override
        public final void onLoadFailed(Drawable errorDrawable) {
            // super runs before the listener. The failure reason is always the literal "error".
            super.onLoadFailed(errorDrawable);
            if (callback != null) {
                callback.onLoadingFailed(url, null, "error");
            }
        }

        @Override
        public final void onLoadCleared(Drawable drawable) {
            if (callback != null) {
                callback.onLoadingCancelled(url);
            }
        }
    }
}
