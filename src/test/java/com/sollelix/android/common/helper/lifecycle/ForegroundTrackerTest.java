package com.sollelix.android.common.helper.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.app.AppHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Foreground tracking: the state follows the resumed activities and is announced as event 4100.
 * The flag it holds (isForeground(), the event's data) is true while the app is in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundTrackerTest {
    private final List<Object> announced = new ArrayList<>();

    @Subscribe
    public void onEvent(EventWrapper<?> event) {
        if (event.getEventCode() == 4100) {
            announced.add(event.getData());
        }
    }

    @Before
    public void setUp() throws Exception {
        // This test's application hosts the app (an earlier test in the same sandbox set another).
        final Application app = RuntimeEnvironment.getApplication();
        Field host = AppHelper.class.getDeclaredField("host");
        host.setAccessible(true);
        host.set(null, new AppHost() {
            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public Application getApplication() {
                return app;
            }

            @Override
            public void handleMessage(String rawMsg) {
            }
        });
        // screens that earlier tests left resumed count as long as the app's own start registered the tracker
        Field resumed = ForegroundTracker.class.getDeclaredField("resumedCount");
        resumed.setAccessible(true);
        resumed.set(ForegroundTracker.getInstance(), 0);
        EventBus.getDefault().register(this);
        ForegroundTracker.getInstance().register();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void leavingAndReturningToTheAppFlipsTheState() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(ForegroundTracker.getInstance().isForeground());
        // the start in the background is left once; an earlier test may have announced it already
        announced.clear();

        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(ForegroundTracker.getInstance().isForeground());

        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(ForegroundTracker.getInstance().isForeground());
        assertEquals(2, announced.size());
        assertEquals(true, announced.get(0));
        assertEquals(false, announced.get(1));
    }
}
