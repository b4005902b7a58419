package com.sollelix.android.common.delegate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.delegate.loadingandretrymanager.LoadingAndRetryDelegate;
import com.sollelix.android.common.delegate.loadingandretrymanager.LoadingAndRetryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class LoadingAndRetryManagerTest {

    @Test
    public void switchesBetweenLoadingErrorEmptyAndContentAndRetries() {
        // The default state layouts, as the app start sets them.
        LoadingAndRetryManager.loadingLayoutId = AppResources.Layout.loadingLayout;
        LoadingAndRetryManager.errorLayoutId = AppResources.Layout.errorLayout;
        LoadingAndRetryManager.emptyLayoutId = AppResources.Layout.emptyLayout;
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        TextView content = new TextView(activity);
        parent.addView(content);
        activity.setContentView(parent);

        AtomicInteger retries = new AtomicInteger();
        LoadingAndRetryDelegate delegate = new LoadingAndRetryDelegate();
        delegate.setRetryAction(view -> {
            retries.incrementAndGet();
            return Unit.INSTANCE;
        });
        LoadingAndRetryManager manager = LoadingAndRetryManager.create(content, delegate);
        assertEquals(View.GONE, content.getVisibility());

        manager.showError();
        View retry = activity.findViewById(AppResources.Id.retryButton);
        assertEquals(View.VISIBLE, ((View) retry.getParent()).getVisibility());
        retry.performClick();
        assertEquals(1, retries.get());

        manager.showEmpty();
        assertEquals(View.VISIBLE, manager.getEmptyView().getVisibility());
        assertEquals(View.GONE, ((View) retry.getParent()).getVisibility());

        manager.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, manager.getEmptyView().getVisibility());
    }
}
