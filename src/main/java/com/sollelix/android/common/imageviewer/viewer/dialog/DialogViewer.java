package com.sollelix.android.common.imageviewer.viewer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sollelix.android.common.imageviewer.viewer.config.ImageListConfig;

import java.util.List;

/**
 * Full-screen dialog paging through the configured images, with the configured overlay on top.
 */
public class DialogViewer<T> {
    private final ImageListConfig<T> config;
    private final Dialog dialog;
    private final ViewPager pager;
    private final ImagesAdapter adapter = new ImagesAdapter();

    public DialogViewer(Context context, ImageListConfig<T> config) {
        this.config = config;
        dialog = new Dialog(context, config.isFullscreen()
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (config.getImageChangeListener() != null) {
                    config.getImageChangeListener().onImageChange(position);
                }
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View overlay = config.getTransitionView();
        if (overlay != null) {
            if (overlay.getParent() instanceof ViewGroup) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
            root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        dialog.setContentView(root);
    }

    public void show() {
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(config.getStartPosition(), false);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Shows a new list of images, keeping the current page where it still exists. */
    public void updateImages(List<T> images) {
        config.setImages(images);
        adapter.notifyDataSetChanged();
    }

    private final class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return config.getImages().size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            config.getImageLoader().loadImage(imageView, config.getImages().get(position));
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
