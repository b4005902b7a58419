package com.sollelix.android.common.imageloader.glide;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.Formatter;
import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.bumptech.glide.h;
import com.bumptech.glide.i;
import com.bumptech.glide.load.resource.bitmap.g;
import com.bumptech.glide.request.a.f;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.imageloader.ImageLoadingListener;
import com.sollelix.android.common.imageloader.ImageLoader2;

public final class GlideImageLoader implements ImageLoader2 {

    private Context context;
    private boolean isLowMemory = false;

    /**
     * Must run before preloadImage or displayResource, which use the context stored here.
     * isLowMemory is set once here and never re-checked.
     */
    @Override
    public final void initialize(Context context) {
        this.context = context;

        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        Logger.debug("GlideImageLoaderImpl", "checkLowDevice availMem:" + Formatter.formatFileSize(context, memoryInfo.availMem));
        Logger.debug("GlideImageLoaderImpl", "checkLowDevice totalMem:" + Formatter.formatFileSize(context, memoryInfo.totalMem));
        // Under 500 MB available memory or below Android 7.0 counts as a low-end device
        isLowMemory = memoryInfo.availMem < 500 * 1024 * 1024;
        // A device is low-memory if either test holds. The SDK test runs only when memory passed.
        // The threshold is 524,288,000 bytes, which fits in an int and is widened to long for the
        // comparison.
        if (!isLowMemory) {
            Logger.debug("GlideImageLoaderImpl", "checkLowDevice SDK_INT:" + Build.VERSION.SDK_INT);
            isLowMemory = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
        }
    }


    @Override
    public final void preloadImage(String url, ImageLoadingListener listener) {
        i requestManager = e_2.b(context);
        loadWithListener(requestManager, url, listener);
    }

    @Override
    public final void displayImage(Activity activity, String url, ImageView view, int placeholder) {
        // Returns silently when the activity is null, finishing or destroyed. No listener is
        // called and no request is built.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        i requestManager  = e_2.a(activity);
        loadInto(requestManager, url, view, placeholder);
    }

    @Override
    public final void displayRoundedImage(Activity activity, String url, ImageView view, int placeholder) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        i requestManager = e_2.a(activity);
        // Both sizes are 0, so loadRequest ends in its last branch. 23 goes to
        // RadiusTransformation, which is paired there with g().
        loadWithSize(requestManager, url, view, 0, 0, placeholder, 23);
    }

    @Override
    public final void displayCircleImage(Activity activity, String url, ImageView view, int placeholder) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        i requestManager = e_2.a(activity);
        loadWithoutTransform(requestManager, url, view, placeholder);
    }

    @Override
    public final void displayImageSized(Activity activity, String url, ImageView view, int placeholder, int overrideWidth, int overrideHeight) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        i requestManager = e_2.a(activity);
        // The sizes go in as manualSizeX/Y, not overrideWidth/Height. Both must be positive to
        // select SizedImageViewTarget; otherwise the plain view path is used.
        loadWithOptionsSized(requestManager, null, url, view, placeholder, overrideWidth, overrideHeight);
    }

    @Override
    public final void displayRoundedImageSized(Activity activity, String url, ImageView view, int placeholder, int overrideWidth, int overrideHeight) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        i requestManager = e_2.a(activity);
        loadWithOptionsSized(requestManager, new RadiusTransformation(100), url, view, placeholder, overrideWidth, overrideHeight);
    }

    @Override
    public final void loadImage(Activity activity, String url, ImageLoadingListener listener) {
        // When the activity is null, finishing or destroyed, the listener gets no callback at all.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        i requestManager = e_2.a(activity);
        loadWithListener(requestManager, url, listener);
    }


    /**
     * Null is ignored. An Activity is checked and routed to the Activity overload; any other
     * context loads through e_2.b.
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
            i requestManager = e_2.b(context);
            loadInto(requestManager, url, view, placeholder);
        }
    }

    @Override
    public final void displayRoundedImage(Context context, String url, ImageView view, int placeholder) {
        i requestManager = e_2.b(context);
        // Manual sizes are 0, so 800 x 800 takes the override branch. A transformation is set, so
        // options.e() is skipped there.
        loadWithSize(requestManager, url, view, 800, 800, placeholder, 100);
    }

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
            i requestManager = e_2.b(context);
            loadWithoutTransform(requestManager, url, view, placeholder);
        }
    }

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
            i requestManager = e_2.b(context);
            loadWithListener(requestManager, url, listener);
        }
    }

    @Override
    public final void displayBlurredImage(Context context, String url, ImageView view, int placeholder) {
        i requestManager = e_2.b(context);
        // isBlurred true takes the first branch in loadRequest whatever the sizes. The placeholder
        // goes only to options.b.
        loadRequest(requestManager, null, url, view, placeholder, true,
                0, 0, 0, 0);
    }

    /**
     * Argument order is width, height, placeholder, unlike the Activity overload. Here the sizes
     * are override sizes, not a SizedImageViewTarget.
     */
    @Override
    public final void displayImageSized(Context context, String url, ImageView view, int overrideWidth, int overrideHeight, int placeholder) {
        i requestManager = e_2.b(context);
        loadRequest(requestManager, null, url, view, placeholder, false, overrideWidth, overrideHeight, 0, 0);
    }

    private void loadInto(i requestManager, String url, ImageView view, int placeholder) {
        // This transformation is not a RadiusTransformation, so it is applied alone and without
        // request.a(0.1f).
        loadWithOptions(requestManager, new com.bumptech.glide.load.resource.bitmap.i(), url, view, placeholder);
    }

    private void loadWithSize(i requestManager, String url, ImageView view, int overrideWidth, int overrideHeight,
                              int placeholder, int blurRadius) {
        loadRequest(requestManager, new RadiusTransformation(blurRadius), url, view, placeholder, false, overrideWidth, overrideHeight, 0, 0);
    }

    private void loadWithoutTransform(i requestManager, String url, ImageView view, int placeholder) {
        loadWithOptions(requestManager, null, url, view, placeholder);
    }

    private void loadWithOptions(i requestManager, com.bumptech.glide.load.i transformation,
                                String url, ImageView view, int placeholder) {
        // Manual size -1 and override 0 both fail the "> 0" tests, so these loads always end in
        // the direct view target.
        loadRequest(requestManager, transformation, url, view, placeholder, false,
                0, 0, -1, -1);
    }

    private void loadWithOptionsSized(i requestManager, com.bumptech.glide.load.i transformation,
                                       String url, ImageView view, int placeholder, int overrideWidth, int overrideHeight) {
        loadRequest(requestManager, transformation, url, view, placeholder, false, 0, 0,
                overrideWidth, overrideHeight);
    }

    /**
     * Bypasses loadRequest, so no placeholder, transformation or low-memory choice applies.
     * Results go to CallbackTarget instead of a view.
     */
    private void loadWithListener(i requestManager, String url, ImageLoadingListener listener) {
        requestManager.g()
                .a(url)
                .a(new CallbackTarget(url, listener));
    }

    /**
     * Branch order: isBlurred wins over manual size, and manual size over override size. A size
     * pair counts only if both values are positive; for example, 300 x 0 falls through.
     */
    private void loadRequest(i requestManager, com.bumptech.glide.load.i transformation,
                               String url, ImageView view, int placeholder,
                               boolean isBlurred, int overrideWidth, int overrideHeight,
                               int manualSizeX, int manualSizeY) {
        h<Drawable> request = requestManager.a(url);

        com.bumptech.glide.request.e options = new com.bumptech.glide.request.e();
        if (transformation != null) {
            // Only RadiusTransformation gets g() appended and request.a(0.1f). Any other
            // transformation is set on its own.
            if (transformation instanceof RadiusTransformation) {
                options.a(new com.bumptech.glide.load.i[]{transformation, new g()});
                request.a(0.1f);
            } else {
                options.a(transformation);
            }
        }

        // Exactly one of these runs per request, chosen by the flag from initialize.
        if (isLowMemory) {
            options.h();
        } else {
            request.a(com.bumptech.glide.load.resource.b.c.c());
        }

        if (isBlurred) {
            options.b(placeholder);
            options.c(Integer.MIN_VALUE);

            request.a(options);
            request.a(new com.bumptech.glide.request.a.c(view));
        } else if (manualSizeX > 0 && manualSizeY > 0) {
            options.b(placeholder);
            options.c(Integer.MIN_VALUE);

            request.a(options);
            request.a(new SizedImageViewTarget(view, manualSizeX, manualSizeY));

        } else if (overrideWidth > 0 && overrideHeight > 0) {
            // Only the two non-manual branches call options.a(placeholder). The first two set only
            // options.b.
            options.a(placeholder)
                    .b(placeholder);
            // options.e() is applied only to sized loads without a transformation.
            if (transformation == null) {
                options.e();
            }
            options.a(overrideWidth, overrideHeight);

            request.a(options);
            request.a(new com.bumptech.glide.request.a.c(view));
        } else {
            options.a(placeholder)
                   .b(placeholder);

            request.a(options);
            request.a(view);
        }
    }

    @Override
    public final void displayResource(int resId, ImageView view) {
        // Uses the context from initialize and ignores isLowMemory. The same engine.h.c option and
        // h() are always applied.
        e_2.b(context)
                .a(resId)
                .a(new com.bumptech.glide.request.e().b(com.bumptech.glide.load.engine.h.c).h())
                .a(view);
    }


    @Override
    public final void clearCache() {
        // Uses AppHelper.getContext(), not the stored context, so it does not depend on
        // initialize.
        e_2.a(AppHelper.getContext()).f();
    }

    /**
     * These three pass the activity on without the null, finishing or destroyed check the display
     * methods make.
     */
    @Override
    public final void resumeRequests(Activity activity) {
        e_2.a(activity).c();
    }

    @Override
    public final void pauseRequests(Activity activity) {
        e_2.a(activity).b();
    }

    @Override
    public final boolean isPaused(Activity activity) {
        return e_2.a(activity).a();
    }


    /**
     * Every callback does nothing when the listener is null. The result is cast to Bitmap, so a
     * request yielding anything else throws ClassCastException.
     */
    private final class CallbackTarget extends f {
        private ImageLoadingListener callback;
        private String url;

        public CallbackTarget(String url, ImageLoadingListener callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public final void a(Object drawable, com.bumptech.glide.request.b.d transition) {
            if (callback != null) {
                // The second listener argument is always null.
                callback.onLoadingComplete(url, null, (Bitmap) drawable);
            }
        }

        @Override
        public final void b(Drawable placeholder) {
            // The placeholder drawable is not forwarded, only the url.
            if (callback != null) {
                callback.onLoadingStarted(url);
            }
        }

        @Override
        public final void c(Drawable errorDrawable) {
            // super.c runs before the listener. The failure reason is always the literal "error".
            super.c(errorDrawable);
            if (callback != null) {
                callback.onLoadingFailed(url, null, "error");
            }
        }

        @Override
        public final void a(Drawable drawable) {
            if (callback != null) {
                callback.onLoadingCancelled(url);
            }
        }
    }
}
