package com.module.message.chat.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.e_2;
import com.module.message.MessageResources;

public final class ImageLoader {
    public static void loadImage(Context context, String url, ImageView imageView) {
        com.bumptech.glide.request.e options = new com.bumptech.glide.request.e()
                .a(MessageResources.DrawableRes.coverPlaceholder)
                .b(MessageResources.DrawableRes.coverPlaceholder);

        e_2.b(context)
                .a(url)
                .a(options)
                .a(new com.bumptech.glide.request.a.f() {
                    @Override
                    public void a(Object resource, com.bumptech.glide.request.b.d glideAnimation) {
                        Drawable drawable = (Drawable) resource;

                        ImageSize imageSize;
                        // Anything that is not of type c is cast to BitmapDrawable, and any other
                        // drawable type throws.
                        if (drawable instanceof com.bumptech.glide.load.resource.d.c) {
                            imageSize = ImageSizeCalculator.computeSize(
                                    ((com.bumptech.glide.load.resource.d.c) drawable).b());
                        } else {
                            imageSize = ImageSizeCalculator.computeSize(((BitmapDrawable)drawable).getBitmap());
                        }
                        // The view's parent must be a RelativeLayout, or this cast throws.
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = imageSize.getWidth();
                        layoutParams.height = imageSize.getHeight();
                        imageView.setLayoutParams(layoutParams);

                        e_2.b(context).a(drawable)
                                .a(options).a(imageView);
                    }
                });
    }
}
