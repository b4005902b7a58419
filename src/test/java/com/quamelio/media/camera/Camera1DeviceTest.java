package com.quamelio.media.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import com.quamelio.media.camera2.CameraConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class Camera1DeviceTest {

    /**
     * Opening for a 720x1280 portrait capture at 24 fps takes the front camera, the narrowest 4:3
     * size that covers 1280x720 (before any 16:9 one) and the fixed 24 fps range.
     */
    @Test
    public void openChoosesFrontCameraCoveringFourThreeSizeAndFixedFps() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Camera setup = Camera.open(1);
        Camera.Parameters params = setup.getParameters();
        ShadowCamera.ShadowParameters shadowParams = Shadow.extract(params);
        shadowParams.addSupportedPreviewSize(640, 480);
        shadowParams.addSupportedPreviewSize(1920, 1080);
        shadowParams.addSupportedPreviewSize(1600, 1200);
        shadowParams.addSupportedPreviewSize(1440, 1080);
        shadowParams.addSupportedPreviewSize(1280, 800);
        params.set("preview-fps-range-values", "(15000,30000),(24000,24000),(30000,30000)");
        params.set("preview-fps-range", "15000,30000");
        setup.setParameters(params);
        setup.release();

        Camera1Device device = new Camera1Device(RuntimeEnvironment.getApplication());
        assertTrue(device.open(new CameraConfig(720, 1280, 24, 1, false)));

        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1440, device.previewWidth);
        assertEquals(1080, device.previewHeight);
        Camera.Parameters applied = Camera.open(1).getParameters();
        assertEquals(1440, applied.getPreviewSize().width);
        int[] range = new int[2];
        applied.getPreviewFpsRange(range);
        assertArrayEquals(new int[]{24000, 24000}, range);
    }

    /**
     * Without a fixed range at the asked rate the current range stays, and half its maximum is
     * the rate used.
     */
    @Test
    public void fpsWithoutFixedMatchKeepsRangeAndHalvesMaximum() {
        Camera.Parameters params = Camera.open(0).getParameters();
        params.set("preview-fps-range-values", "(15000,30000),(30000,30000)");
        params.set("preview-fps-range", "15000,30000");

        assertEquals(15000, CameraHelper.applyPreviewFpsRange(params, 24000));
        int[] range = new int[2];
        params.getPreviewFpsRange(range);
        assertArrayEquals(new int[]{15000, 30000}, range);
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(id, info);
    }
}
