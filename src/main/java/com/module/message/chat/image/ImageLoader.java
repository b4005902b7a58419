/*
 * Loads an image URL into a chat ImageView and resizes the view to fit that image. Glide first
 * delivers the drawable to a SimpleTarget. ImageSizeCalculator then works out the size from the
 * bitmap, or from the first frame for a GIF, and the size is written into the view's
 * RelativeLayout params. The same drawable is then loaded into the view with the same placeholder
 * and error image.
 */
package com.module.message.chat.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.module.message.MessageResources;

public final class ImageLoader {
    public static void loadImage(Context context, String url, ImageView imageView) {
        // One options object is shared by the first request and the reload, so both use the cover
        // placeholder for loading and for errors.
        RequestOptions options = new RequestOptions()
                .placeholder(MessageResources.DrawableRes.coverPlaceholder)
                .error(MessageResources.DrawableRes.coverPlaceholder);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        Drawable drawable = (Drawable) resource;

                        ImageSize imageSize;
                        // A GIF is measured by its first frame; anything else is read as a
                        // BitmapDrawable.
                        if (drawable instanceof GifDrawable) {
                            imageSize = ImageSizeCalculator.computeSize(
                                    ((GifDrawable) drawable).getFirstFrame());
                        } else {
                            imageSize = ImageSizeCalculator.computeSize(((BitmapDrawable)drawable).getBitmap());
                        }
                        // The view's layout params must be RelativeLayout.LayoutParams for this
                        // cast.
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = imageSize.getWidth();
                        layoutParams.height = imageSize.getHeight();
                        imageView.setLayoutParams(layoutParams);

                        // The resized view is filled with the already-decoded drawable rather than
                        // the URL, so the image is not fetched again.
                        Glide.with(context).load(drawable)
                                .apply(options).into(imageView);
                    }
                });
    }
}
