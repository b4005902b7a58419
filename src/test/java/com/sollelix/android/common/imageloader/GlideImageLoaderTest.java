package com.sollelix.android.common.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.sollelix.android.common.imageloader.glide.GlideImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GlideImageLoaderTest {

    @Test
    public void loadsAnImageFileIntoABitmapAndReportsAMissingOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "avatar.png");
        Bitmap source = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageLoader2 loader = new GlideImageLoader();
        loader.initialize(context);

        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        ImageLoadingListener listener = new EmptyImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                loaded.set(bitmap);
            }

            @Override
            public void onLoadingFailed(String uri, View view, String reason) {
                failed.set(uri);
            }
        };
        loader.loadImage(context, Uri.fromFile(file).toString(), listener);
        String missing = Uri.fromFile(new File(context.getCacheDir(), "missing.png")).toString();
        loader.loadImage(context, missing, listener);

        long deadline = System.currentTimeMillis() + 10000;
        while ((loaded.get() == null || failed.get() == null) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(loaded.get());
        assertEquals(6, loaded.get().getWidth());
        assertEquals(4, loaded.get().getHeight());
        assertEquals(missing, failed.get());
    }

    @Test
    public void aSizedImageForARowWhoseFragmentHasLeftIsSkipped() {
        // A list row bound after its fragment left has no context (fragment.context is null).
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        new GlideImageLoader().displayImageSized((Context) null, "file:///avatar.png", view, 800, 800, 0);
        assertNull(view.getDrawable());
    }
}
