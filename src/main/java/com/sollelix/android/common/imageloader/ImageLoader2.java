/*
 * Contract of the app's image loader. It can display a URI into an ImageView (plain, rounded,
 * circular, blurred or sized, with a placeholder resource), fetch a Bitmap through an
 * ImageLoadingListener, and pause or resume requests per Activity. Most methods come in both an
 * Activity form and a Context form. The default methods only add alternative names: each forwards
 * to one abstract method, so an implementation needs only the abstract ones.
 */
package com.sollelix.android.common.imageloader;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader2 {

    void initialize(Context context);

    /**
     * Works together with resumeRequests and isPaused. ImageLoaderRecyclerScrollListener pauses
     * loading while a list scrolls fast and resumes it afterwards.
     */
    void pauseRequests(Activity activity);

    void resumeRequests(Activity activity);

    boolean isPaused(Activity activity);

    void displayImage(Activity activity, String uri, ImageView imageView, int placeholderResId);

    void displayRoundedImage(Activity activity, String uri, ImageView imageView, int placeholderResId);

    void displayCircleImage(Activity activity, String uri, ImageView imageView, int placeholderResId);

    void displayImageSized(Activity activity, String uri, ImageView imageView, int width, int height, int placeholderResId);

    void displayRoundedImageSized(Activity activity, String uri, ImageView imageView, int width, int height, int placeholderResId);

    /**
     * Hands the decoded Bitmap to the listener instead of putting it into an ImageView.
     */
    void loadImage(Activity activity, String uri, ImageLoadingListener listener);
    
    void displayImage(Context context, String uri, ImageView imageView, int placeholderResId);

    void displayRoundedImage(Context context, String uri, ImageView imageView, int placeholderResId);

    void displayBlurredImage(Context context, 
            String uri, ImageView imageView, int placeholderResId);

    void displayCircleImage(Context context, String uri, ImageView imageView, int placeholderResId);

    void displayImageSized(Context context, String uri, ImageView imageView, int width, int height, int placeholderResId);

    void displayResource(int resource, ImageView imageView);

    void loadImage(Context context, String uri, ImageLoadingListener listener);

    /**
     * Unlike every other load method, this one takes no Activity or Context.
     */
    void preloadImage(String uri, ImageLoadingListener listener);

    void clearCache();
    // Names the screens call, each the same load as the method it forwards to.

    default void loadImage(Context context, String uri, ImageView imageView, int placeholderResId) {
        displayImage(context, uri, imageView, placeholderResId);
    }

    default void loadImage(Context context, String uri, ImageView imageView, int width, int height, int placeholderResId) {
        displayImageSized(context, uri, imageView, width, height, placeholderResId);
    }

    default void loadResized(Context context, String uri, ImageView imageView, int width, int height, int placeholderResId) {
        displayImageSized(context, uri, imageView, width, height, placeholderResId);
    }

    default void loadResizedImage(Activity activity, String uri, ImageView imageView, int width, int height, int placeholderResId) {
        displayImageSized(activity, uri, imageView, width, height, placeholderResId);
    }

    default void load(Context context, String uri, ImageView imageView, int placeholderResId) {
        displayImage(context, uri, imageView, placeholderResId);
    }

    default void load(Context context, String uri, ImageView imageView, int width, int height, int placeholderResId) {
        displayImageSized(context, uri, imageView, width, height, placeholderResId);
    }

    /**
     * Because activity is typed Activity, this call binds at compile time to the Activity overload
     * of displayImage, not the Context one. The same holds for every default method that takes an
     * Activity.
     */
    default void display(Activity activity, String uri, ImageView imageView, int placeholderResId) {
        displayImage(activity, uri, imageView, placeholderResId);
    }

    default void displayPreview(Activity activity, String uri, ImageView imageView, int placeholderResId) {
        displayImage(activity, uri, imageView, placeholderResId);
    }

    default void loadCoverImage(Activity activity, String uri, ImageView imageView, int placeholderResId) {
        displayImage(activity, uri, imageView, placeholderResId);
    }

    /**
     * Avatars are drawn with the circular crop.
     */
    default void loadAvatarImage(Activity activity, String uri, ImageView imageView, int placeholderResId) {
        displayCircleImage(activity, uri, imageView, placeholderResId);
    }

    default void loadBitmap(Context context, String uri, ImageLoadingListener listener) {
        loadImage(context, uri, listener);
    }

    /**
     * Private images go through the blurred display, as displayPrivate below also does.
     */
    default void loadPrivate(Context context, String uri, ImageView imageView, int placeholderResId) {
        displayBlurredImage(context, uri, imageView, placeholderResId);
    }

    /**
     * height and width are accepted but not passed on, since displayBlurredImage has no size
     * parameters; the Activity is passed in as a Context.
     */
    default void displayPrivate(Activity activity, String uri, ImageView imageView, int placeholderResId, int height, int width) {
        displayBlurredImage(activity, uri, imageView, placeholderResId);
    }

    /**
     * The parameters arrive as placeholder, height, width and are reordered to match
     * displayImageSized's width, height, placeholder. For example, displaySized(a, u, v, 0, 300,
     * 200) loads at width 200 and height 300.
     */
    default void displaySized(Activity activity, String uri, ImageView imageView, int placeholderResId, int height, int width) {
        displayImageSized(activity, uri, imageView, width, height, placeholderResId);
    }

    /**
     * String.valueOf turns a File or Uri into its string form and turns null into the text "null".
     */
    default void displayLocalImage(Context context, Object uri, ImageView imageView, int placeholderResId) {
        displayImage(context, String.valueOf(uri), imageView, placeholderResId);
    }

    default void loadLocalImage(Context context, String uri, ImageView imageView, int placeholderResId) {
        displayImage(context, uri, imageView, placeholderResId);
    }

    default void loadResource(int resource, ImageView imageView) {
        displayResource(resource, imageView);
    }
}
