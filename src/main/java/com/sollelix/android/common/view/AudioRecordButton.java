/*
 * Implements a press-and-hold voice recording button with a floating dialog that shows volume, a
 * cancel state and a countdown. A touch-down checks the microphone permission, then builds the
 * dialog, starts a MediaRecorder and starts a background polling thread. Every 200 ms that thread
 * reads the amplitude and elapsed time and posts message codes to a handler, and the handler
 * updates the dialog on the UI thread. Finger movement above the button switches between
 * recording, warning and cancel states. Lifting the finger finishes, discards or rejects the clip
 * as too short. The recorder, the recording flag, the time-up flag and the accumulated time are
 * shared between the UI thread and the polling thread. Any dialog dismissal stops recording.
 */
package com.sollelix.android.common.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.helper.DelayedHandler;
import com.sollelix.android.common.helper.LogHelper;
import com.sollelix.android.common.permission.EasyPermissions;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.global.user.UserSession;
import com.quamelio.media.player2.AudioPlayerHelper;

import java.io.File;

/**
 * 按住录音的按钮：
 * 1. 手指按下时开始录音，并弹出提示框显示当前录音音量，临近最长时长时显示倒数提示
 * 2. 手指上滑过界时进入取消状态，抬起即取消录音并删除文件
 * 3. 手指抬起时结束录音，录音时间太短则删除文件
 */
@SuppressWarnings("FieldCanBeLocal")
public class AudioRecordButton extends AppCompatImageView {

    private static final String TAG = AudioRecordButton.class.getSimpleName();

    private OnRecordFinishedListener recordListener;
    private OnShortUpListener shortUpListener;
    private Dialog dialog;
    private ImageView micIcon, statusIcon;
    private TextView hintText;
    /**
     * Holds one of the AudioState constants and starts as idle. MOVE and UP events are ignored
     * until startRecording sets it to recording.
     */
    private int state = 1;
    private float touchY, touchX;
    private String filePath = "";
    // 录音的最短时长
    private int minDuration = 1000;
    private MediaRecorder recorder;
    private boolean recording = false;
    private boolean timeUp = false;
    /**
     * Counts failed recorder start attempts for the current session. startRecording resets it to
     * zero.
     */
    private int retryCount = 0;
    private long recordStartTime;
    /**
     * Approximate recorded time in milliseconds, built by adding 200 on each polling tick.
     * stopRecording resets it to zero, so finishRecording must copy it before stopping.
     */
    private int totalTime;
    private RecordThread recordThread;
    private DelayedHandler messageHandler;
    /**
     * Zero means the dialog keeps its theme's default gravity.
     */
    private int gravity;
    private DialogInterface.OnDismissListener dismissListener;

    public AudioRecordButton(Context context) {
        super(context);
        initHandler();
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    public AudioRecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHandler();
    }

    /**
     * Volume images indexed by the level code 0 to 7 that RecordThread sends.
     */
    private int[] images = new int[]{
            AppResources.DrawableResources.ic_record_volume_1,
            AppResources.DrawableResources.ic_record_volume_2,
            AppResources.DrawableResources.ic_record_volume_3,
            AppResources.DrawableResources.ic_record_volume_4,
            AppResources.DrawableResources.ic_record_volume_5,
            AppResources.DrawableResources.ic_record_volume_6,
            AppResources.DrawableResources.ic_record_volume_7,
            AppResources.DrawableResources.ic_record_volume_8,
            AppResources.DrawableResources.ic_record_volume_9
    };

    /**
     * Countdown images indexed by arg1 minus one, so arg1 values 3, 2 and 1 map to entries 2, 1
     * and 0.
     */
    private int[] timeUpImages = new int[]{
            AppResources.DrawableResources.ic_record_countdown_1,
            AppResources.DrawableResources.ic_record_countdown_2,
            AppResources.DrawableResources.ic_record_countdown_3
    };

    /**
     * Posted 800 ms after recording starts, so a quick tap finishes before the dialog ever
     * appears. It is removed on dismissal and detach so it cannot show a dialog that is stale or
     * no longer attached.
     */
    private Runnable showDialogRunnable = new Runnable() {
        @Override
        public void run() {
            dialog.show();
        }
    };

    public final void setRecordListener(OnRecordFinishedListener recordListener) {
        this.recordListener = recordListener;
    }

    public final void setShortUpListener(OnShortUpListener shortUpListener) {
        this.shortUpListener = shortUpListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(showDialogRunnable);
    }

    /**
     * Message codes: -100 is a delayed stop and dismiss after a too-short clip. -200 is a
     * countdown tick carrying arg1 3, 2 or 1, or 0 to finish at the time limit. Any other code
     * except -1 is a volume level used as an index into images.
     */
    private void initHandler() {
        messageHandler = new DelayedHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == -100) {
                    stopRecording();
                    dismissDialog();
                } else if (msg.what == -200) {
                    int index = msg.arg1;
                    if (index == 0) {
                        finishRecording();
                    } else {
                        if (index > 0 && index <= 3) {
                            hintText.setText(AppResources.StringIds.record_countdown_hint);
                            // Tagging the hint as true stops updateState from replacing the
                            // countdown text. Each startRecording inflates a new TextView, so the
                            // tag does not carry over to the next session.
                            hintText.setTag(true);
                            micIcon.setImageResource(timeUpImages[index - 1]);
                        }
                    }
                } else if (msg.what != -1) {
                    // Once the countdown has begun, volume updates are ignored so they do not
                    // overwrite the countdown image.
                    if (!timeUp) {
                        micIcon.setImageResource(images[msg.what]);
                    }
                }
                return true;
            }
        });
    }

    private void dismissDialog() {
        try {
            removeCallbacks(showDialogRunnable);
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are relative to this view, so a negative Y means the finger is above the
        // button's top edge.
        touchY = event.getY();
        touchX = event.getX();
        LogHelper.Logger.debug(TAG, "onTouchEvent y:" + touchY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Runnable runnable = this::startRecording;
                if (EasyPermissions.hasPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
                    runnable.run();
                } else {
                    ToastUtils.makeToast(getContext(), "Please open audio permission", 0);
                    new EasyPermissions().requestPermission(getContext(), "We need audio permission to record", 8881, new String[]{Manifest.permission.RECORD_AUDIO});
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == AudioState.recording || state == AudioState.gotoCancel || state == AudioState.jumpAway) {
                    // Thresholds are in pixels above the top edge. For example, Y = -120 gives
                    // gotoCancel, Y = -50 gives jumpAway, and Y = 10 gives recording.
                    updateState(touchY < -80 ? AudioState.gotoCancel :
                            (touchY < -2 ? AudioState.jumpAway : AudioState.recording));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (state == AudioState.recording || state == AudioState.jumpAway) {
                    LogHelper.Logger.debug(TAG, "结束录音");
                    // Example: with the default minimum of 1000 ms, a release after 600 ms counts
                    // as too short. The recorder keeps running until the -100 message stops it 500
                    // ms later.
                    if (System.currentTimeMillis() - recordStartTime < minDuration) {
                        // 时间太短
                        LogHelper.Logger.debug(TAG, "录音时间太短");
                        messageHandler.sendDelayed(-100, 500);
                        micIcon.setImageDrawable(getResources().getDrawable(AppResources.DrawableResources.ic_record_too_short));
                        hintText.setText(getResources().getString(AppResources.StringIds.record_too_short));
                        new File(filePath).delete();//删除文件
                        if (shortUpListener != null) {
                            shortUpListener.onShortUp();
                        }
                    } else {
                        finishRecording();
                    }
                } else if (state == AudioState.gotoCancel) {
                    LogHelper.Logger.debug(TAG, "取消录音");
                    stopRecording();
                    dismissDialog();
                    new File(filePath).delete();//删除文件
                }
                break;
        }
        // Consumes every event, so this view keeps receiving MOVE and UP for the gesture it
        // started.
        return true;
    }

    // 开始录音
    private void startRecording() {
        // Halts any playing audio before the microphone is opened.
        AudioPlayerHelper.stop();
        // Cancels a pending too-short dismissal from the previous press, which would otherwise
        // stop this new session.
        messageHandler.remove(-100);
        if (dialog != null) {
            // Dismissing the old dialog also runs internalDismissListener, which stops any
            // recorder still held from before.
            dismissDialog();
        }
        // 弹出录音提示框
        dialog = new Dialog(getContext(), AppResources.ThemeStyles.AudioRecordDialog);
        View view = View.inflate(getContext(), AppResources.Layout.dialog_audio_record, null);
        micIcon = (ImageView) view.findViewById(AppResources.Id.record_volume_icon);
        hintText = (TextView) view.findViewById(AppResources.Id.record_hint_text);
        statusIcon = (ImageView) view.findViewById(AppResources.Id.record_status_icon);

        // 录音中
        micIcon.setImageResource(AppResources.DrawableResources.ic_record_volume_1);
        micIcon.setVisibility(VISIBLE);
        hintText.setVisibility(VISIBLE);
        hintText.setText(getResources().getString(AppResources.StringIds.record_hint));
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setOnDismissListener(internalDismissListener);
        dialog.getWindow().setBackgroundDrawableResource(AppResources.ColorRes.record_dialog_background);
        if (gravity != 0) {
            dialog.getWindow().setGravity(gravity);
        }

        //本次录音存在此文件里
        filePath = getContext().getFilesDir() + "/voice_" + UserSession.getUserId() + "_" + System.currentTimeMillis() + ".mp3";
        recordStartTime = System.currentTimeMillis();
        retryCount = 0;
        // If all attempts fail, recording stays false and the dialog is still scheduled. A later
        // release then only closes it.
        prepareRecorder();
        // 800毫秒后再显示提示框
        removeCallbacks(showDialogRunnable);
        postDelayed(showDialogRunnable, 800);
        updateState(AudioState.recording);
    }

    /**
     * Does nothing when the state is unchanged, so repeated MOVE events do not reset the views. It
     * dereferences hintText and statusIcon, so it must run only after startRecording has inflated
     * the dialog.
     */
    private void updateState(int state) {
        if (this.state != state) {
            this.state = state;
            switch (this.state) {
                case AudioState.idle:
                case AudioState.recording:
                    if (!isTextTagged()) {
                        hintText.setText(getResources().getString(AppResources.StringIds.record_hint));
                    }
                    statusIcon.setVisibility(INVISIBLE);
                    statusIcon.setImageResource(AppResources.DrawableResources.ic_record_cancel);
                    break;
                case AudioState.jumpAway:
                    if (!isTextTagged()) {
                        hintText.setText(getResources().getString(AppResources.StringIds.record_hint));
                    }
                    statusIcon.setVisibility(VISIBLE);
                    statusIcon.setImageResource(AppResources.DrawableResources.ic_record_cancel);
                    break;
                case AudioState.gotoCancel:
                    if (!isTextTagged()) {
                        hintText.setText(getResources().getString(AppResources.StringIds.record_cancel_hint));
                    }
                    statusIcon.setVisibility(VISIBLE);
                    statusIcon.setImageResource(AppResources.DrawableResources.ic_record_cancel_active);
                    break;
            }
        }
    }

    private boolean isTextTagged() {
        return hintText != null && hintText.getTag() instanceof Boolean && (boolean) hintText.getTag();
    }

    /**
     * Reached either on finger release or from the handler when the 30-second limit passes. The
     * recording flag guards against reporting the same clip twice.
     */
    private void finishRecording() {
        if (!recording) {
            dismissDialog();
            return;
        }
        recording = false;
        state = AudioState.idle;
        LogHelper.Logger.debug(TAG, "录音完成的路径:" + filePath
                + " size:" + FileUtils.getFileLength(filePath) / 1024 + "KB");
        LogHelper.Logger.debug(TAG, "获取到的时长 mTotalTime:" + totalTime);

        int currentTime = totalTime;

        stopRecording();
        dismissDialog();
        if (recordListener != null) {
            // Duration is reported in whole seconds by integer division. For example, a totalTime
            // of 5800 reports 5.
            recordListener.onRecordFinished(filePath, currentTime / 1000);
        }
    }

    private void prepareRecorder() {
        // Up to five tries, each on a new MediaRecorder; after the fifth failure it stops with
        // recording left false, so finishRecording will only close the dialog.
        while (true) {
            if (recorder != null) {
                recorder.reset();
            } else {
                recorder = new MediaRecorder();
            }
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                LogHelper.Logger.debug(TAG, "创建文件的路径:" + filePath);
                recorder.setOutputFile(filePath);
                recorder.prepare();
                recorder.start();
            } catch (Exception ex) {
                LogHelper.Logger.debug(TAG, "preparestart异常,重新开始录音:" + ex.toString());
                ex.printStackTrace();
                recorder.release();
                recorder = null;
                retryCount++;
                if (retryCount >= 5) {
                    stopRecording();
                    ToastUtils.makeToast(getContext(), "Unable to start recording", 0);
                    return;
                }
                continue;
            }
            break;
        }
        // Stops any previous polling thread so only one thread posts updates for the current
        // recorder.
        if (recordThread != null) {
            recordThread.stopRunning();
        }
        recordThread = new RecordThread();
        recordThread.start();
        recording = true;
    }

    /**
     * Safe to call repeatedly. Each call clears the flags and time, and later calls find the
     * recorder and thread already null.
     */
    private void stopRecording() {
        recording = false;
        timeUp = false;
        totalTime = 0;
        if (recordThread != null) {
            recordThread.stopRunning();
            recordThread = null;
        }
        if (recorder != null) {
            try {
                recorder.stop();
                recorder.reset();   // You can reuse the object by going back to setAudioSource() step
                recorder.release(); // Now the object cannot be reused
                recorder = null;
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // This dismissal triggers internalDismissListener, which calls this method again.
                // By then recorder is already null, so that nested call only clears the flags.
                if (dialog.isShowing()) {
                    dismissDialog();
                }
            }
        }
    }

    /**
     * Polls on its own thread. It stops when running is cleared, when recorder becomes null, or
     * when reading the amplitude throws IllegalStateException after the recorder has been stopped.
     */
    private class RecordThread extends Thread {
        private volatile boolean running = true;

        public final void stopRunning() {
            running = false;
        }

        public final void run() {
            while (running && recorder != null) {
                if (!running)
                    return;
                totalTime += 200;
                // Copies the field so a concurrent stopRecording that nulls it cannot cause a null
                // dereference between the check and the call.
                MediaRecorder current = recorder;
                if (current != null) {
                    int posVolume;
                    try {
                        posVolume = current.getMaxAmplitude();
                    } catch (IllegalStateException e) {
                        return;
                    }
                    // Every 500 units of amplitude is one level. For example, 1800 gives diff 18
                    // and level 3, so message 3 is sent. Amplitudes below 100 send nothing, and
                    // level 7 or higher is capped at message 7.
                    int diff = posVolume / 100;
                    LogHelper.Logger.debug(TAG, "maxAmplitude:" + posVolume + "----检测到的分贝002:" + diff);
                    if (diff != 0) {
                        int level = diff / 5;
                        if (level == 0) {
                            messageHandler.send(0);
                        } else if (level == 1) {
                            messageHandler.send(1);
                        } else if (level == 2) {
                            messageHandler.send(2);
                        } else if (level == 3) {
                            messageHandler.send(3);
                        } else if (level == 4) {
                            messageHandler.send(4);
                        } else if (level == 5) {
                            messageHandler.send(5);
                        } else if (level == 6) {
                            messageHandler.send(6);
                        } else {
                            messageHandler.send(7);
                        }
                    }
                }
                // Measured from the wall-clock start time, not from totalTime. For example, at
                // 27500 ms arg1 is 3, and past 30000 ms arg1 is 0, which finishes the recording.
                // The message is resent on every tick within a band.
                int duration = (int) (System.currentTimeMillis() - recordStartTime);
                Message msg = null;
                if (duration > 30000) {
                    msg = Message.obtain();
                    msg.arg1 = 0;
                    msg.what = -200;
                    timeUp = true;
                } else if (duration > 29000) {
                    msg = Message.obtain();
                    msg.arg1 = 1;
                    msg.what = -200;
                    timeUp = true;
                } else if (duration > 28000) {
                    msg = Message.obtain();
                    msg.arg1 = 2;
                    msg.what = -200;
                    timeUp = true;
                } else if (duration > 27000) {
                    msg = Message.obtain();
                    msg.arg1 = 3;
                    msg.what = -200;
                    timeUp = true;
                }
                if (msg != null) {
                    messageHandler.send(msg);
                }
                try {
                    sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs for every dismissal, including the user closing the dialog. It stops recording first
     * and then forwards the event to any external listener.
     */
    private DialogInterface.OnDismissListener internalDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            stopRecording();
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        }
    };

    public interface OnShortUpListener {
        void onShortUp();
    }

    /**
     * The file path is the saved recording, and the duration is in whole seconds.
     */
    public interface OnRecordFinishedListener {
        void onRecordFinished(String filePath, int duration);
    }

    // 一些常量
    private class AudioState {
        static final int idle = 1;
        static final int recording = 2;
        static final int jumpAway = 3;
        static final int gotoCancel = 4;
    }

    /**
     * Takes seconds. For example, 2 sets a 2000 ms minimum.
     */
    public final void setMinDuration(int minDuration) {
        this.minDuration = minDuration * 1000;
    }

    /**
     * Takes effect when the next dialog is built in startRecording.
     */
    public final void setGravityTop() {
        this.gravity = Gravity.TOP;
    }

    public final void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }
}
