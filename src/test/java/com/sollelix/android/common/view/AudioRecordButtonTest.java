package com.sollelix.android.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.sollelix.android.global.user.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordButtonTest {

    @Test
    public void holdingRecordsAVoiceFileAndSlidingUpCancels() throws Exception {
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecordButton button = new AudioRecordButton(activity);
        activity.setContentView(button);
        List<String> recorded = new ArrayList<>();
        List<Integer> durations = new ArrayList<>();
        button.setRecordListener((filePath, duration) -> {
            recorded.add(filePath);
            durations.add(duration);
        });

        // Held longer than the one-second minimum, then released: the recording is handed on.
        touch(button, MotionEvent.ACTION_DOWN, 10);
        Thread.sleep(1300);
        touch(button, MotionEvent.ACTION_UP, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recorded.size());
        assertTrue(recorded.get(0), recorded.get(0).contains("/voice_" + UserSession.getUserId() + "_"));
        assertTrue(durations.get(0) >= 1);

        // Slid up past the cancel line before release: nothing is handed on.
        touch(button, MotionEvent.ACTION_DOWN, 10);
        Thread.sleep(1300);
        touch(button, MotionEvent.ACTION_MOVE, -100);
        touch(button, MotionEvent.ACTION_UP, -100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recorded.size());
    }

    @Test
    public void aPressRightAfterATooShortTapStillRecords() throws Exception {
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecordButton button = new AudioRecordButton(activity);
        activity.setContentView(button);
        List<String> recorded = new ArrayList<>();
        button.setRecordListener((filePath, duration) -> recorded.add(filePath));

        // A tap shorter than the minimum, then at once a new press held long enough.
        touch(button, MotionEvent.ACTION_DOWN, 10);
        touch(button, MotionEvent.ACTION_UP, 10);
        touch(button, MotionEvent.ACTION_DOWN, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(1300);
        touch(button, MotionEvent.ACTION_UP, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recorded.size());
    }

    private static void touch(AudioRecordButton button, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        button.onTouchEvent(event);
        event.recycle();
    }
}
