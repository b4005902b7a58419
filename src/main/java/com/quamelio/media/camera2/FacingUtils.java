/*
 * Converts between the configuration's facing integer and the Camera.CameraInfo facing constants.
 */
package com.quamelio.media.camera2;

import android.hardware.Camera;

public final class FacingUtils {
    public static int toCameraFacing(int facing) {
        // Zero maps to back; any other value, such as 2, maps to front.
        return facing != 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public static int invertFacing(int facing) {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
}
