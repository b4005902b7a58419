/*
 * Validates a local video before use: the path must exist, the name must end in .mp4, and size and
 * duration must fall inside fixed limits. Each rejection shows a toast; on success a new
 * MediaModel gets rotation, width, height and duration, is marked LOCAL_FILE with finalVideoPath
 * set to the input, and is passed to the listener. Metadata is read with two separate
 * MediaMetadataRetriever instances, each released after use, and every exception is caught, in
 * which case the listener is simply not called.
 */
package com.module.message.media_msg;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.widget.Toast;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.common.utils.ToastUtils;

import java.io.File;

/**
 * Checks a local video file against size and duration limits
 */

public class VideoFileChecker {
    private static final String TAG = VideoFileChecker.class.getSimpleName();
    private final long minFileSize = 0;
    private final long maxFileSize = 20 * 1024 * 1024;     //whenever file size exceeds 20mb, show a message and don't load into message
    private final long maxDuration = 15 * 1000;             //file duration limit
    private final double minDuration = 1.5*60*10;

    public static void checkVideo(final String inputPath,final OnValidVideoListener listener) {
        // A null path returns silently with no toast, unlike an empty or missing path below.
        if (inputPath == null) return;
        Logger.debug(TAG, "startProcessVideo");
        try {
            Logger.debug(TAG, "getVideoInfo start");
            if (TextUtils.isEmpty(inputPath) || !(new File(inputPath).exists())) {
                ToastUtils.makeToast(AppHelper.getContext(), AppHelper.getContext().getString(AppResources.StringIds.videoNotFound), Toast.LENGTH_SHORT);
                return;
            }
            long size = FileUtils.getFileLength(inputPath);
            // Milliseconds, or -1 when the metadata cannot be read.
            long duration = getVideoDuration(inputPath);
            String fileName = FileUtils.getFileName(inputPath);
            // The check is case-sensitive, so a name ending in .MP4 is rejected.
            boolean isMSuffix = fileName.endsWith(".mp4");
            if(!isMSuffix) {
                ToastUtils.makeToast(AppHelper.getContext(), AppHelper.getContext().getString(AppResources.StringIds.videoSuffixInvalid), Toast.LENGTH_SHORT);
            }
            if (isMSuffix){
                //视频后缀正确的
                Logger.debug(TAG, "validateVideoSuffix true");
                MediaModel mediaModel = new MediaModel();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(inputPath);
                    // Orientation is kept only when the rotation value parses; otherwise the model
                    // keeps its default of -1.
                    int videoOrientation = parseOrientation(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    if (videoOrientation != -1) {
                        mediaModel.videoOrientation = videoOrientation;
                    }
                    // If height or width is missing, Integer.valueOf throws, the catch logs it,
                    // and any dimension not yet set stays 0; validation still continues.
                    mediaModel.videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    mediaModel.videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //validateVideoSize
                boolean isValidVideo = false;
                // 20971520 bytes is 20 * 1024 * 1024. The first matching check decides the toast:
                // oversized, empty file, then duration, where an unreadable duration of -1 is
                // reported as too short.
                if (size > 20971520L) {
                    ToastUtils.makeToast(AppHelper.getContext(), AppResources.StringIds.videoTooLarge, Toast.LENGTH_SHORT);
                } else if (size <= 0L) {
                    ToastUtils.makeToast(AppHelper.getContext(), AppResources.StringIds.videoTooShort, Toast.LENGTH_SHORT);
                } else if (duration < 900.0){
                    ToastUtils.makeToast(AppHelper.getContext(), AppResources.StringIds.videoTooShort, Toast.LENGTH_SHORT);
                } else if (duration > 15000L){
                    ToastUtils.makeToast(AppHelper.getContext(), AppResources.StringIds.videoTooLong, Toast.LENGTH_SHORT);
                }else {
                    isValidVideo = true;

                }

                if (isValidVideo) {
                    //File Size and Duration is valid
                    Logger.debug(TAG, "validateVideoSizeAndDuration true");

                    // Only a valid video reaches the listener, and the model points at the
                    // original file, not a copy.
                    mediaModel.setVideoType(MediaModel.VideoType.LOCAL_FILE);
                    mediaModel.setLocalVideoDuration(duration);
                    mediaModel.finalVideoPath = inputPath;
                    listener.onValidVideo(mediaModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int parseOrientation(String videoOrientation) {
        // Returns -1 for null or non-numeric input.
        int orientation = -1;
        try {
            orientation = Integer.parseInt(videoOrientation);
        } catch (Exception ex) {
        }
        return orientation;
    }

    private static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Long.parseLong also throws on a null value, so any failure yields -1.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception ex) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnValidVideoListener {
        void onValidVideo(MediaModel mediaModel);
    }
}
