/*
 * Shows full-screen image galleries over an activity. The public entry points drop null images,
 * then openGallery builds an ImageViewer with an overlay held by GalleryViewHolder: a position
 * title, close and select buttons, and a bottom bar visible only while the current image is local.
 * A one-element position array is shared by the page listener and the select button, so a
 * confirmation reports the page on screen. Tapping the bottom bar starts the topup screen; an OK
 * result clears every local flag, hands the list back to the viewer and runs the refresh callback.
 * showUrls is a simpler URL viewer with only a close button.
 */
package com.sollelix.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.imageviewer.ImageViewer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ImageGalleryHelper {

    /**
     * Opens without a select button or confirm listener.
     */
    public static void showGallery(BaseActivity context, ImageView sharedView, int formType, int showPosition, Runnable refreshCallback,
                                   GalleryImage... images) {
        showGalleryWithOptions(false, context, sharedView, formType, showPosition, refreshCallback, null, images);
    }

    /**
     * Null images are removed first, so showPosition indexes the filtered list: {a, null, b} with
     * position 1 opens b.
     */
    public static void showGalleryWithOptions(boolean canPickImage, BaseActivity context, ImageView sharedView, int formType, int showPosition,
                                              Runnable refreshCallback, OnConfirmListener confirmListener, GalleryImage... images) {
        List<GalleryImage> imageList = new ArrayList<>();
        for (GalleryImage galleryImage : images) {
            if (galleryImage != null) {
                imageList.add(galleryImage);
            }
        }
        openGallery(canPickImage, context, sharedView, formType, showPosition, refreshCallback, confirmListener, imageList);
    }

    private static void openGallery(boolean canPickImage, BaseActivity context, ImageView sharedView, int formType, int showPosition,
                                    Runnable refreshCallback, OnConfirmListener confirmListener, List<GalleryImage> imageList) {
        // Returns silently, with no viewer and no error, for a null or not-yet-created activity,
        // an empty list, or an out-of-range position.
        if (context == null || !context.isActivityCreated() || showPosition >= imageList.size() || showPosition < 0) {
            return;
        }
        final GalleryViewHolder holder = new GalleryViewHolder(context);
        // The bar follows the local flag of the image on screen, and onPageSelected updates it on
        // every page change.
        holder.bottomBar.setVisibility(imageList.get(showPosition).local ? View.VISIBLE : View.GONE);
        final ImageViewer.Builder<GalleryImage> builder = new ImageViewer.Builder<>(context, imageList,
                (imageView, galleryImage) -> loadGalleryImage(context, imageView, galleryImage))
                .setTransitionView(holder.rootView)
                .setFullscreen()
                .setPosition(showPosition)
                .setImageView(sharedView);
        // The array wrapper lets the lambdas below read and update the same position after this
        // method returns.
        final int[] selectedPosition = new int[] {showPosition};
        // With a single image no page listener is set, so the title keeps its layout text and
        // selectedPosition stays at showPosition.
        if (imageList.size() > 1) {
            holder.updateTitle(imageList.size(), showPosition);
            builder.setListener(page -> onPageSelected(holder, imageList, selectedPosition, page));
        }
        final ImageViewer<GalleryImage> imageViewer = builder.build();
        holder.closeButton.setOnClickListener(view -> onDismissClicked(imageViewer, view));
        // In showGallery the confirm listener is null, and this button is hidden.
        holder.selectButton.setVisibility(canPickImage ? View.VISIBLE : View.GONE);
        holder.selectButton.setOnClickListener(view -> onConfirmClicked(confirmListener, selectedPosition, imageList, imageViewer, holder, view));
        holder.bottomBar.setOnClickListener(view ->
                launchTopup(formType, context, imageList, imageViewer, holder, refreshCallback, view));
    }

    /**
     * The local flag selects loadLocalImage; every other image is loaded by its source through
     * loadImage. Both calls use the shared placeholder.
     */
    private static void loadGalleryImage(BaseActivity context, ImageView imageView, GalleryImage galleryImage) {
        if (galleryImage.local) {
            AppHelper.getImageLoader().loadLocalImage((Context) context, galleryImage.source, imageView, AppResources.DrawableResources.imagePlaceholder);
        } else {
            AppHelper.getImageLoader().loadImage(context, galleryImage.source, imageView, AppResources.DrawableResources.imagePlaceholder);
        }
    }

    /**
     * Keeps the title, the remembered position and the bar's visibility in step with the newly
     * visible page.
     */
    private static void onPageSelected(GalleryViewHolder holder, List<GalleryImage> imageList, int[] selectedPosition, int page) {
        holder.updateTitle(imageList.size(), page);
        selectedPosition[0] = page;
        holder.bottomBar.setVisibility(imageList.get(page).local ? View.VISIBLE : View.GONE);
    }

    private static void onDismissClicked(ImageViewer imageViewer, View view) {
        imageViewer.dismiss();
    }

    private static void onConfirmClicked(OnConfirmListener confirmListener, int[] selectedPosition, List<GalleryImage> imageList,
                                         ImageViewer<GalleryImage> imageViewer, GalleryViewHolder holder, View view) {
        // Reports the remembered page, which may differ from the page the gallery opened at.
        confirmListener.onConfirm(selectedPosition[0], imageList, imageViewer, holder);
    }

    /**
     * The topup screen is addressed by class name within this app's package, with isVipTopup set
     * to true and the caller's formType passed through. Its result arrives through the callback
     * given to startActivityWithCallback.
     */
    private static void launchTopup(int formType, BaseActivity context, List<GalleryImage> imageList, ImageViewer<GalleryImage> imageViewer,
                                    GalleryViewHolder holder, Runnable refreshCallback, View v) {
        final Intent intent = new Intent();
        intent.putExtra("isVipTopup", true);
        intent.putExtra("formType", formType);
        intent.setClassName(context.getPackageName(), "com.module.user.topup.TopupActivity");

        context.startActivityWithCallback(intent, (requestCode, resultCode, data) -> {
            onTopupResult(imageList, imageViewer, holder, refreshCallback, requestCode, resultCode, data);
        });
    }

    /**
     * Any result other than RESULT_OK changes nothing. On success the local flags are cleared on
     * the caller's own GalleryImage objects, so later page changes keep the bar hidden and images
     * load through loadImage.
     */
    private static void onTopupResult(List<GalleryImage> imageList, ImageViewer<GalleryImage> imageViewer, GalleryViewHolder holder,
                                      Runnable refreshCallback, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        for (GalleryImage galleryImage : imageList) {
            galleryImage.local = false;
        }
        imageViewer.showList(imageList);
        holder.bottomBar.setVisibility(View.GONE);
        if (refreshCallback != null) {
            refreshCallback.run();
        }
    }

    /**
     * Starts at the first URL and wires only the overlay's close button; there is no title
     * counter, select button or bottom bar.
     */
    public static void showUrls(Context context, ImageView sharedView, String... urls) {
        View transitionView = View.inflate(context, AppResources.Layout.imageViewerOverlay, null);
        ImageViewer<String> imageViewer = new ImageViewer.Builder<>(context, urls, (imageView, url) -> loadUrlImage(context, imageView, url))
                .setTransitionView(transitionView)
                .setFullscreen()
                .setPosition(0)
                .setImageView(sharedView)
                .build();
        View closeButton = transitionView.findViewById(AppResources.Id.closeButton);
        closeButton.setOnClickListener(view -> closeGallery(imageViewer, view));
    }

    private static void loadUrlImage(Context context, ImageView imageView, String url) {
        AppHelper.getImageLoader().loadImage(context, url, imageView, AppResources.DrawableResources.imagePlaceholder);
    }

    private static void closeGallery(ImageViewer<String> imageViewer, View view) {
        imageViewer.dismiss();
    }

    /**
     * Starts from the framework's config_showNavigationBar flag. The qemu.hw.mainkeys system
     * property, read by reflection, then overrides it: "1" clears the flag and "0" sets it. Any
     * reflection failure keeps the resource value.
     */
    private static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * Called from the select button with the page on screen, the full list, the viewer and the
     * overlay holder.
     */
    public interface OnConfirmListener {
        void onConfirm(int position, List<GalleryImage> imageList, ImageViewer<ImageGalleryHelper.GalleryImage> imageViewer, GalleryViewHolder holder);
    }

    /**
     * local decides between the two loader calls and whether the bottom bar shows; onTopupResult
     * clears it on every shown image.
     */
    public static final class GalleryImage {
        private String source;
        private String caption;
        private boolean local;

        public GalleryImage(String source, boolean local) {
            this.source = source;
            this.local = local;
        }

        public GalleryImage(String source, String caption, boolean local) {
            this.source = source;
            this.local = local;
            this.caption = caption;
        }
    }

    /**
     * Inflates one overlay per gallery and keeps references to its controls.
     */
    public static final class GalleryViewHolder {
        private TextView titleView;
        private String baseTitle;
        private View rootView;
        private View selectButton;
        private View closeButton;
        private View bottomBar;

        private GalleryViewHolder(Context context) {
            this.rootView = View.inflate(context, AppResources.Layout.galleryOverlay, null);
            this.titleView = (TextView) rootView.findViewById(AppResources.Id.titleText);
            this.selectButton = rootView.findViewById(AppResources.Id.selectButton);
            this.closeButton = rootView.findViewById(AppResources.Id.closeButton);
            this.bottomBar = rootView.findViewById(AppResources.Id.bottomBar);
            // The title text is captured once from the layout, so each updateTitle call formats
            // from the original text instead of stacking counters.
            this.baseTitle = titleView.getText().toString();
            if (hasNavigationBar(context)) { // 如果该手机有底栏，增加其marginbottom
                // Adds 35dp to the margin set in the layout; the bar's layout params must be
                // MarginLayoutParams, or the cast fails.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
                lp.bottomMargin = lp.bottomMargin + ScreenUtils.dpToPx(context, 35.0F);
                bottomBar.setLayoutParams(lp);
            }
        }

        /**
         * position is zero-based and is shown one-based: base "Photos" with count 5 and position 0
         * shows "Photos(1/5)". Locale.US keeps the digits ASCII.
         */
        public final void updateTitle(int count, int position) {
            this.titleView.setText(String.format(Locale.US, baseTitle + "(%d/%d)", position + 1, count));
        }
    }
}
