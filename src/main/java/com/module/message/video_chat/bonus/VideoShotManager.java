package com.module.message.video_chat.bonus;

import android.graphics.Bitmap;

import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.helper.log.LogHelper;
import com.sollelix.android.common.utils.BitmapUtils;
import com.sollelix.android.protocols.CallProtocol;
import com.sollelix.android.protocols.FileUploadProtocol;
import com.sollelix.android.protocols.ImageUploadProtocol;
import com.sollelix.android.protocols.base.FailEntity;

import java.io.File;

/**
 * Takes a picture of the call now and then while it runs (the first after 10 s, then once a
 * minute), uploads it and reports it against the call's channel.
 */
public final class VideoShotManager {
    private static final String TAG = VideoShotManager.class.getSimpleName();
    private static final long FIRST_SHOT_MS = 10_000L;
    private static final long SHOT_INTERVAL_MS = 60_000L;

    private final BaseActivity activity;
    private final ChatEngine engine;
    private String channel;
    private long nextShotMs = FIRST_SHOT_MS;

    public VideoShotManager(BaseActivity activity, ChatEngine engine, String channel) {
        this.activity = activity;
        this.engine = engine;
        this.channel = channel;
    }

    public void updateChannel(String channel) {
        this.channel = channel;
    }

    /** Called with the call's running time; takes a shot when the next one is due. */
    public void checkShotInterval(long elapsedMs) {
        if (elapsedMs < nextShotMs) {
            return;
        }
        nextShotMs = elapsedMs + SHOT_INTERVAL_MS;
        final String shotChannel = channel;
        engine.takeScreenshot(bitmap -> upload(bitmap, shotChannel));
    }

    private void upload(Bitmap bitmap, final String shotChannel) {
        if (bitmap == null || shotChannel == null) {
            return;
        }
        File file = new File(activity.getCacheDir(), "call_shot_" + System.currentTimeMillis() + ".jpg");
        if (!BitmapUtils.saveBitmapWithQuality(bitmap, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG, 80)) {
            return;
        }
        new ImageUploadProtocol().uploadImage(file.getAbsolutePath(), new FileUploadProtocol.FileUploadCallback() {
            @Override
            public void onSuccess(String url) {
                file.delete();
                new CallProtocol().uploadCallPic(shotChannel, url, new CallProtocol.CallPicCallback() {
                    @Override
                    public void onSuccess() {
                        LogHelper.debug(TAG, "call picture reported");
                    }

                    @Override
                    public void onFail() {
                        LogHelper.debug(TAG, "call picture report failed");
                    }
                });
            }

            @Override
            public void onError(FailEntity error) {
                file.delete();
            }
        });
    }
}
