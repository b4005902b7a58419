package com.sollelix.android.common.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.utils.ImageGalleryHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryTest {

    public static class HostActivity extends BaseActivity {
    }

    @Test
    public void pagesThroughTheImagesWithACounterAndCloses() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ImageView shared = new ImageView(activity);
        ImageGalleryHelper.showGallery(activity, shared, 3, 1, null,
                new ImageGalleryHelper.GalleryImage("http://127.0.0.1:8080/a.jpg", false),
                new ImageGalleryHelper.GalleryImage("http://127.0.0.1:8080/b.jpg", false),
                new ImageGalleryHelper.GalleryImage("http://127.0.0.1:8080/c.jpg", false));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(AppResources.Id.titleText);
        assertTrue(title.getText().toString(), title.getText().toString().endsWith("(2/3)"));
        ViewPager pager = findPager(dialog.getWindow().getDecorView());
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2, false);
        assertTrue(title.getText().toString().endsWith("(3/3)"));

        dialog.findViewById(AppResources.Id.closeButton).performClick();
        assertFalse(dialog.isShowing());
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
