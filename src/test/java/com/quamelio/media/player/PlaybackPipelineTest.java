package com.quamelio.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.quamelio.media.camera.Camera1Source;
import com.quamelio.media.camera2.CameraSource;
import com.quamelio.media.filter.video.VideoFilterManager;
import com.quamelio.media.filter.video.videofilter.BaseHardVideoFilter;
import com.quamelio.media.framework.data.Frame;
import com.quamelio.media.framework.pipeline.Sink;
import com.quamelio.media.render.GlRenderThread;
import com.quamelio.media.render.ScreenRenderModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlaybackPipelineTest {

    private final List<int[]> frames = new CopyOnWriteArrayList<>();
    private boolean started;

    /**
     * The match tab's preview: the front camera starts, and preview frames go through the filter
     * manager to the pipeline listener (the RTC source), portrait sized.
     */
    @Test
    public void previewFramesReachTheListenerThroughTheFilterManager() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        PlaybackPipeline pipeline = new PlaybackPipeline(RuntimeEnvironment.getApplication(), (byte) 0);
        pipeline.setListener(new PlaybackPipeline.PipelineListener() {
            @Override
            public void onStart() {
                started = true;
            }

            @Override
            public void onStateChanged(int state) {
            }

            @Override
            public void onFrame(int textureId, float[] transform, int width, int height) {
                frames.add(new int[]{textureId, width, height});
            }
        });
        pipeline.startPreview(null, ScreenRenderModule.ScaleType.CENTER_CROP);
        waitFor(() -> started);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        Camera1Source source = camera1Source(pipeline);
        Camera camera = Camera.open(1);
        // The first frame only sizes the filter's framebuffer; the next ones come out.
        for (int i = 0; i < 3 && frames.isEmpty(); i++) {
            source.onPreviewFrame(new byte[16], camera);
            waitFor(() -> !frames.isEmpty(), 500);
        }
        assertTrue("no frame reached the listener", !frames.isEmpty());
        int[] frame = frames.get(0);
        assertTrue(frame[0] > 0);
        assertTrue("portrait frame", frame[1] < frame[2]);
        pipeline.release();
    }

    /**
     * A filter in the filter manager follows the frame size: when the frames grow from 480x640 to
     * 720x1280 it is sized 720x1280, once per size.
     */
    @Test
    public void activeFilterIsResizedWithTheFrames() {
        GlRenderThread gl = new GlRenderThread("filterTest");
        VideoFilterManager manager = new VideoFilterManager(gl);
        final List<String> sizes = new CopyOnWriteArrayList<>();
        manager.setFilter(new BaseHardVideoFilter() {
            @Override
            public void setSize(int width, int height) {
                super.setSize(width, height);
                sizes.add(width + "x" + height);
            }
        });
        manager.getOutputQueue().addSink(new Sink<Frame>() {
            @Override
            public void onItem(Frame frame) {
                frame.release();
            }

            @Override
            public void onValue(Object value) {
            }
        });
        // The first frame of each size only sizes the framebuffer; the second one is filtered.
        int[][] frameSizes = {{480, 640}, {480, 640}, {720, 1280}, {720, 1280}};
        for (int[] size : frameSizes) {
            Frame frame = Frame.obtain();
            frame.retain(1);
            frame.width = size[0];
            frame.height = size[1];
            manager.getFrameHandler().onItem(frame);
        }
        manager.release();

        assertEquals(Arrays.asList("480x640", "720x1280"), sizes);
    }

    private static Camera1Source camera1Source(PlaybackPipeline pipeline) throws Exception {
        Field cameraField = PlaybackPipeline.class.getDeclaredField("cameraSource");
        cameraField.setAccessible(true);
        Field backendField = CameraSource.class.getDeclaredField("backend");
        backendField.setAccessible(true);
        return (Camera1Source) backendField.get(cameraField.get(pipeline));
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(id, info);
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) {
        waitFor(condition, 5000);
    }

    private static void waitFor(Condition condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
