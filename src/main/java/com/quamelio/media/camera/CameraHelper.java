/*
 * Static helpers that set up an android.hardware.Camera for preview and recording. They turn the
 * display rotation and the sensor orientation into a display or preview rotation, pick a preview
 * size against given screen dimensions, and apply focus, format, antibanding, flash and
 * white-balance settings only when the device lists them. They also match a fixed preview frame
 * rate and run a tap-to-focus cycle. The Parameters setters only change the passed object, which
 * the caller must still apply with Camera.setParameters; no state is kept between calls.
 */
package com.quamelio.media.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.quamelio.media.framework.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraHelper {
	private static final String TAG = CameraHelper.class.getSimpleName();

    /**
     * For a front camera, the sum of sensor orientation and display rotation is negated modulo 360
     * to undo the mirror: orientation 270 with display 90 gives (360 - 0) % 360 = 0. For a back
     * camera the result is the difference, so orientation 90 with display 0 gives 90.
     */
    public static void setCameraDisplayOrientation(Context context, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = getDisplayRotation(context);

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int perhaps = rotation + info.orientation;
            result = (360 - (perhaps % 360)) % 360;
        } else {
            result = (info.orientation - rotation + 360) % 360;
        }

        camera.setDisplayOrientation(result);
    }

    /**
     * Converts the default display's Surface.ROTATION_* constant into degrees; any other value is
     * treated as 0.
     */
    private static int getDisplayRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
            default:
                rotation = 0;
                break;
        }
        return rotation;
    }

    /**
     * Unlike the display orientation, this has no front-camera negation. Back camera: orientation
     * 90 with display 90 gives (90 + 270) % 360 = 0. Front camera: the two values are added, so
     * orientation 270 with display 0 gives 270.
     */
    public static int getPreviewRotation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = getDisplayRotation(context);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            rotation = 360 - rotation;
        }
        return (info.orientation + rotation) % 360;
    }

    /**
     * Prefers continuous-video focus, then auto; if neither is listed the focus mode is left
     * unchanged.
     */
    public static void setAutoFocusMode(Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

	/**
	 * A null or empty format list, or one without NV21, leaves the preview format unchanged.
	 */
	public static void setPreviewFormatNV21(Camera.Parameters parameters) {
		List<Integer> previewFormats = parameters.getSupportedPreviewFormats();
		if (previewFormats != null && previewFormats.size() > 0) {
			if (previewFormats.contains(ImageFormat.NV21)) {
				parameters.setPreviewFormat(ImageFormat.NV21);
			}
		}
	}

    /**
     * This setter and the next two apply their mode only when the supported list is non-null and
     * contains it; otherwise the parameter stays as it was.
     */
    public static void setAntibandingAuto(Camera.Parameters params) {
        if (params.getSupportedAntibanding() != null) {
            if (params.getSupportedAntibanding().contains(Camera.Parameters.ANTIBANDING_AUTO)) {
                params.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
            }
        }
    }

    public static void setFlashModeOff(Camera.Parameters params) {
        if (params.getSupportedFlashModes() != null) {
            if (params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF)) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
        }
    }

    public static void setWhiteBalanceAuto(Camera.Parameters params) {
        if (params.getSupportedWhiteBalance() != null) {
            if (params.getSupportedWhiteBalance().contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
                params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
            }
        }
    }

	/**
	 * Returns {width, height}. An exact screen match wins. Next come the smallest-width 4:3 size
	 * covering the screen, then the smallest-width covering 16:9 size, then, when the short screen
	 * side exceeds 480, the first listed size of at least 640x480. After that come the preferred
	 * video size, the smallest covering size of another ratio, the first supported size, and
	 * finally {0, 0}. For a 1000x700 screen offering 1280x960 and 1280x720, 1280x960 is returned.
	 */
	public static int[] chooseOptimalPreviewSize(Camera.Parameters params, int screenWidth, int screenHeight) {
		Camera.Size preferredPreviewSizeForVideo = params.getPreferredPreviewSizeForVideo();
		if (preferredPreviewSizeForVideo != null) {
			Logger.debug("Preferred size w=" + preferredPreviewSizeForVideo.width + ",h=" + preferredPreviewSizeForVideo.height);
		}
		List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();

        int deviceShort = Math.min(screenWidth, screenHeight);
        boolean isHighResolutionDevice = deviceShort > 480;
        Camera.Size optimalSizeForProvideScreen = null;
		List<Camera.Size> optimal_16_9 = new ArrayList<>();
		List<Camera.Size> optimal_4_3 = new ArrayList<>();
		List<Camera.Size> optimalNormalSize = new ArrayList<>();

		//找到一个相机分辨率宽高最接近屏幕实际宽高的相机分辨率
		List<Camera.Size> highQualitySizeList = new ArrayList<>(); // 高于480的尺寸全部选出来
        if (supportedPreviewSizes != null && supportedPreviewSizes.size() > 0) {
			for (Camera.Size size : supportedPreviewSizes) {
				Logger.debug("support preview size w=" + size.width + ",h=" + size.height);
                // If several sizes equal the screen exactly, the last one in the list is kept.
                if (size.width == screenWidth && size.height == screenHeight) { // 相等最好
                    optimalSizeForProvideScreen = size;
                }
                // Width is compared with screenWidth and height with screenHeight directly, so a
                // portrait 1080x1920 screen is not covered by a 1920x1080 size.
                if (size.width >= screenWidth && size.height >= screenHeight) { // 大于屏幕宽高
                    // Cross-multiplying matches only exact ratios: for 1280x720, both sides give
                    // 11520.
                    if (size.width * 9 == size.height * 16) { // 形状比例16:9
                        optimal_16_9.add(size);
                    } else if (size.width * 3 == size.height * 4) { // 形状比例4:3
                        optimal_4_3.add(size);
                    } else {
                        optimalNormalSize.add(size);
                    }
                } else if (isHighResolutionDevice && (size.width >= 640 && size.height >= 480)) {
                    highQualitySizeList.add(size);
                }
			}

			// Ascending width order puts the smallest covering size of each ratio at index 0.
			if (optimal_16_9.size() > 1) {
				Collections.sort(optimal_16_9, new PreviewSizeComparator());
			}

			if (optimal_4_3.size() > 1) {
				Collections.sort(optimal_4_3, new PreviewSizeComparator());
			}

			if (optimalNormalSize.size() > 1) {
				Collections.sort(optimalNormalSize, new PreviewSizeComparator());
			}
		}

		// 没有更合适的尺寸时使用系统推荐的录像预览尺寸
		Camera.Size finalPreviewSize = preferredPreviewSizeForVideo;
		if (optimalSizeForProvideScreen != null) {
			finalPreviewSize = optimalSizeForProvideScreen;
		} else {
			if (optimal_4_3.size() > 0) {
				finalPreviewSize = optimal_4_3.get(0);
			} else if (optimal_16_9.size() > 0) {
				finalPreviewSize = optimal_16_9.get(0);
			} else if (isHighResolutionDevice && highQualitySizeList.size() > 0) {
				finalPreviewSize = highQualitySizeList.get(0);
			} else if (finalPreviewSize == null) {
				if (optimalNormalSize.size() > 0) {
					finalPreviewSize = optimalNormalSize.get(0);
				} else if (supportedPreviewSizes != null && supportedPreviewSizes.size() > 0) {
					finalPreviewSize = supportedPreviewSizes.get(0);
				} else {
					// Callers must handle a 0x0 result when the camera reports no sizes at all.
					return new int[] { 0, 0 };
				}
			}
		}

		Logger.debug("final camera size w=" + finalPreviewSize.width + ",h=" + finalPreviewSize.height);
		return new int[] { finalPreviewSize.width, finalPreviewSize.height };
	}
	
	/**
	 * Orders sizes ascending by width alone; height is ignored.
	 */
	private static final class PreviewSizeComparator implements Comparator<Camera.Size> {
		@Override
		public int compare(Camera.Size size1, Camera.Size size2) {
			return size1.width > size2.width ? 1 : -1;
		}
	}
	
	/**
	 * Sets the first fixed range whose minimum and maximum both equal actualFps and returns that
	 * rate; actualFps must use the units of the reported ranges. Otherwise nothing is set and the
	 * result comes from the current range. A fixed 30000-30000 range yields 30000, while a
	 * variable 15000-30000 range yields 15000, half its maximum.
	 */
	public static int applyPreviewFpsRange(Camera.Parameters params, int actualFps) {
		int actualFpsResult;
		
		List<int[]> ranges = params.getSupportedPreviewFpsRange();
		//打印出相机支持的帧率范围
		for (int[] r : ranges) {
			Logger.debug("camera preview fps, minFps=" + r[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] + ",maxFps=" + r[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
		}
		
		for (int[] r : ranges) {
			int min = r[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
			int max = r[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
			
			// Only fixed ranges qualify; 15000-30000 never matches, even if it contains actualFps.
			if (min == max && min == actualFps) {
				params.setPreviewFpsRange(r[0], r[1]);
				Logger.info("camera preview setFps, minFps=" + r[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] + ",maxFps=" + r[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
				return min;
			}
		}
		
        int[] range = new int[2];
        params.getPreviewFpsRange(range);
        int min = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
        int max = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];

        if (min == max) {
            actualFpsResult = min;
        } else {
            // 减半
            actualFpsResult = max / 2;
        }
        Logger.info("Couldn't find match for " + actualFps + ", using " + actualFpsResult);

		return actualFpsResult;
	}

    /**
     * Maps a touch to a focus area of up to 150 units a side in the camera's -1000..1000 space,
     * runs one auto-focus there, then restores the earlier focus mode. callback runs at once when
     * camera is null, after the mode is restored, or when any step throws.
     */
    public static void focusAtPoint(final Camera camera, float touchX, float touchY, int surfaceWidth, int surfaceHeight, int viewWidth, int viewHeight, final Runnable callback) {
        if (camera == null) {
            callback.run();
            return;
        }

        // Rescales from surface pixels to view pixels before normalizing.
        touchY = touchY / surfaceHeight * viewHeight;
        touchX = touchX / surfaceWidth * viewWidth;

        //得到对焦的坐标
        final int y = (int) ((touchY / (float) viewHeight) * 2000 - 1000); // 区域中心点在屏幕的位置
        // Linear map to -1000..1000: the left edge gives -1000, the center 0, and 90% across gives
        // 800.
        int x = (int) ((touchX / (float) viewWidth) * 2000 - 1000);

        int areaHalf = 75;

        // The x-derived value feeds top/bottom and the y-derived value feeds left/right, so the
        // axes are swapped before the vertical flip below.
        int top = x - areaHalf;
        int left = y - areaHalf;

        // 先限制起点,再由起点得出终点
        top = clampFocusCoordinate(top);
        // The start is clamped before 150 is added. At the low edge the area stays 150 wide (-1075
        // becomes -1000..-850); at the high edge it shrinks (start 915 ends at 1000, 85 wide).
        int bottom = clampFocusCoordinate(top + areaHalf * 2);
        left = clampFocusCoordinate(left);
        int right = clampFocusCoordinate(left + areaHalf * 2);

        //传入Matrix中去
        RectF oval = new RectF(left, top, right, bottom);
        Matrix matrix = new Matrix();
        // Scaling by (1, -1) negates vertical coordinates, and mapRect re-sorts them: top 725 and
        // bottom 875 become -875 and -725.
        matrix.setScale(1, -1);
        matrix.mapRect(oval);

        int focusLeft = Math.round(oval.left);
        int focusTop = Math.round(oval.top);
        int focusRight = Math.round(oval.right);
        int focusBottom = Math.round(oval.bottom);

        final Rect boundsRect = new Rect(focusLeft, focusTop, focusRight, focusBottom);

        //转换摄像头对焦区域
        try {
            camera.cancelAutoFocus();
            final Camera.Parameters p = camera.getParameters();
            // The area weight 800 lies in Camera.Area's 1..1000 range; devices reporting zero
            // focus areas get only the mode change and focus run.
            if (p.getMaxNumFocusAreas() > 0) {
                //新建一个相机对焦的区域的展现列表
                List<Camera.Area> focusAreas = new ArrayList<>();
                //加入这个区域
                focusAreas.add(new Camera.Area(boundsRect, 800));
                p.setFocusAreas(focusAreas);
                Logger.info(TAG, "focus areas supported areas:" + focusAreas.toString());
            } else {
                Logger.info(TAG, "focus areas not supported");
            }
            // The current mode is saved before it is replaced, so the focus callback can put it
            // back.
            final String focusMode = p.getFocusMode();
            List<String> focusModes = p.getSupportedFocusModes();
            // Prefers auto, then fixed, then macro; if none is listed the mode is unchanged.
            if (focusModes.contains("auto")) {
                p.setFocusMode("auto");
            } else if (focusModes.contains("fixed")) {
                p.setFocusMode("fixed");
            } else if (focusModes.contains("macro")) {
                p.setFocusMode("macro");
            }
            camera.setParameters(p);
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    //重置回原来的值
                    camera.cancelAutoFocus();
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFocusMode(focusMode);
                    camera.setParameters(parameters);
                    callback.run();
                }
            });
        } catch (Exception e) {
            // callback still runs on failure, but the saved focus mode is not restored on this
            // path.
            e.printStackTrace();
            callback.run();
        }
    }

    /**
     * Pins a focus coordinate to -1000..1000.
     */
    private static int clampFocusCoordinate(int coordinate) {
        if (coordinate > 1000) {
            return 1000;
        } else if (coordinate < -1000) {
            return -1000;
        }
        return coordinate;
    }

    /**
     * Argument order is (min, value, max).
     */
    public static int clampToRange(int min, int value, int max) {
        if (value < min) {
            value = min;
        } else if (value > max) {
            value = max;
        }
        return value;
    }
}
