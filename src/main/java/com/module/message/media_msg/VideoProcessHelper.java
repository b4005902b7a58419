/*
 * Prepares a local video message for sending in two background steps: generateThumbnail saves the
 * first frame as a JPEG cover and, only on success, calls processLocalVideo, which re-encodes a
 * copy of the video with FFmpeg into the record output directory. Each step runs in an AsyncTask
 * and reacts in onPostExecute; the shared VideoOutput receives the output path and the
 * ProcessCallback hears success or failure. A failed thumbnail shows a toast and never reaches the
 * callback.
 */
package com.module.message.media_msg;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.BitmapUtils;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.database.entity.CMessage;
import com.quamelio.media.ffmpegcmd.FFmpegBox;
import com.quamelio.media.ffmpegcmd.command.SimpleCommand;

import java.io.File;
import java.util.Locale;

public class VideoProcessHelper {
    private  String TAG = VideoProcessHelper.class.getSimpleName();

    public void generateThumbnail(final CMessage message, final VideoOutput output, final ProcessCallback callback) {//生成缩略图
        Logger.debug(TAG, "generateThumbnail");
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void[] params) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // The message content is used as the video file path.
                    retriever.setDataSource(message.getContent());
                    // The cover path is set on the message before the frame is saved, so it stays
                    // set even when saving fails.
                    message.setCover(MediaPaths.picsDir + "/" + System.currentTimeMillis() + ".jpg");
                    // The frame closest to time 0 is stored as JPEG; only RuntimeException is
                    // caught, and it turns into false.
                    return BitmapUtils.saveBitmap(retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST),
                            message.getCover(), Bitmap.CompressFormat.JPEG);
                } catch (RuntimeException e) {
                    Logger.debug(TAG, "generateThumbnail error:" + e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                Logger.debug(TAG, "generateThumbnail onPostExecute:" + result);
                if (result) {
                    processLocalVideo(message, output, callback);
                } else {
                    ToastUtils.makeToast(AppHelper.getContext(), AppResources.StringIds.thumbnailFailed, Toast.LENGTH_LONG);

                }
            }
        }.execute();

    }

    //压缩视频
    public void processLocalVideo(final CMessage message, final VideoOutput output, final ProcessCallback callback) {
        Logger.debug(TAG, "VideoProcessHelper condense isOnCondensing->1");
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void[] params) {
                // The source is copied to a timestamped temp file first, so FFmpeg reads the copy
                // and the message content file is not written to.
                String path = MediaPaths.recordTempDir + "/" + System.currentTimeMillis() + "temp.mp4";
                File file = new File(path);
                boolean copySuccess = FileUtils.copyFile(new File(message.getContent()), new File(path));
                Logger.debug(TAG, "processLocalVideoBeforeUpload copySuccess:" + copySuccess);
                if (copySuccess) {
                    SimpleCommand.Params param = new SimpleCommand.Params();
                    param.name = path;
                    param.value = MediaPaths.recordOutputDir + "/" + System.currentTimeMillis() + ".mp4";
                    FileUtils.createDirectory(param.value);
                    // Set before conversion, so output holds this path even if encoding fails.
                    output.outputPath = param.value;

                    File outputFile = new File(param.value);
                    // Removes anything already at the target path before encoding.
                    if (outputFile.exists()) outputFile.delete();

                    Logger.debug(TAG, "processLocalVideoBeforeUpload before size:" + FileUtils.getFileLength(param.name) / 1024 + "KB");
                    // Re-encodes the video as H.264 at 600 kbit/s with the superfast preset; -y
                    // lets FFmpeg overwrite the target.
                    String cmd = String.format(Locale.getDefault(), "ffmpeg -i %s -b:v 600k -c:v libx264 -preset superfast -y %s", param.name, param.value);
                    boolean conv = FFmpegBox.getInstance().execute(new SimpleCommand(cmd));
                    // Success needs both a true result from FFmpeg and an existing output file.
                    conv = conv && new File(param.value).exists();
                    // The temp copy is removed whether or not conversion succeeded.
                    FileUtils.deleteRecursively(file);
                    Logger.debug(TAG, "processLocalVideoBeforeUpload after size:" + FileUtils.getFileLength(param.value) / 1024 + "KB");
                    return conv;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);

                Logger.debug(TAG, "processLocalVideoBeforeUpload onPostExecute:" + success);
                if (success) {
                    // A null callback is allowed here; the result arrives on the main thread.
                    if (callback != null) callback.onSuccess(output);
                } else {
                    if (callback != null) callback.onFailure();
                }
            }
        }.execute();
    }

    /**
     * Mutable holder filled on the background thread and handed to onSuccess.
     */
    public static final class VideoOutput {
        public String outputPath;
    }

    public interface ProcessCallback {
        void onSuccess(VideoOutput output);

        void onFailure();
    }
}
