/*
 * Screen for an automatic video call with one chat user: it reads its routed extras, closes itself
 * with a toast when chatUser is missing or connectType is not positive, then builds a connecting
 * presenter and a chat presenter that share one VideoChatPlayer and starts the call once
 * permissions are granted. Stopping without finishing ends the call with an error, and finishing
 * clears both presenters' views. It can also pick a gallery image, copy it into a cache folder,
 * shrink it when either side exceeds 1600 pixels, and post the resulting path on the EventBus.
 */
package com.module.message.auto_call.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.sollelix.android.R;
import com.sollelix.android.common.delegate.BasePermissionActivity;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.StatusBarUtils;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.BitmapUtils;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.common.utils.MemoryUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.common.utils.UriPathUtil;
import com.sollelix.android.global.aivideo.AiVideoCallManager;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.statistics.StatisticsReporter;
import com.module.message.chat.image.CallStateHelper;
import com.module.message.MessageResources;
import com.module.message.auto_call.presenter.AutoVideoChatPresenter;
import com.module.message.auto_call.presenter.AutoVideoConnectingPresenter;
import com.module.message.auto_call.video.VideoChatPlayer;
import com.module.message.databinding.ModuleMessageAutoVideoChatActivityBinding;
import com.module.message.databinding.ModuleMessageAutoVideoChatingLayoutBinding;
import com.module.message.databinding.ModuleMessageAutoVideoConnectingLayoutBinding;
import com.module.message.voice_chat.activity.YellooVoiceChatActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class AutoVideoChatActivity extends BasePermissionActivity {
    private static final String TAG = AutoVideoChatActivity.class.getSimpleName();

    // 打视频的type
    public int connectType;
    /**
     * Filled by ARouter injection; onCreate closes the screen if it is still null afterwards.
     */
    public ChatUserEntity chatUser;
    /**
     * Passed to the chat presenter as is; may be null when the extra is absent.
     */
    public String videoPath;

    private VideoChatPlayer videoPlayer;
    private ModuleMessageAutoVideoChatActivityBinding binding;
    private AutoVideoConnectingPresenter connectingController;
    private AutoVideoChatPresenter chatingController;

    /**
     * Kept across gallery results, so a RESULT_OK with no data reuses the previous Uri.
     */
    private Uri fileUri;
    /**
     * Used both to start the gallery picker and to match its result in onActivityResult.
     */
    private final int requestCode = 21;
    /**
     * Pixel limit per side; an image whose width or height is above it is re-decoded down to fit
     * 1600 by 1600.
     */
    private int maxImageSize = 1600;

    /**
     * Order matters: the voice call is closed before this screen starts, the layout is set before
     * injection, and the presenters are built only after the extras pass validation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 结束Yelloo通话
        YellooVoiceChatActivity.finishCurrent();

        super.onCreate(savedInstanceState);

        // 保持屏幕常亮
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        binding = DataBindingUtil.setContentView(this, MessageResources.LayoutRes.AUTO_VIDEO_CHAT_ACTIVITY);
        rootView = binding.getRoot();

        // Injection must come before the checks below, which read the injected fields.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);

        // chatUser+type 必传
        if (null == chatUser) {
            ToastUtils.makeLongToast(this, "chatUser params is error");
            finish();
            return;
        }

        // Zero is the int default when the extra is missing, so it is treated as invalid here
        // along with negatives.
        if (connectType <= 0) {
            ToastUtils.makeLongToast(this, "connectType params is error");
            finish();
            return;
        }

        // 设置状态栏配色
        Window w = getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        }
        // Runs under the same API 23 condition as the block above, after the manual flag changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusBarTransparent(this);
        }

        videoPlayer = new VideoChatPlayer();
        videoPlayer.init(this);

        // Both presenters receive the same VideoChatPlayer, so preview and playback state is
        // shared between the connecting and chatting views.
        connectingController = new AutoVideoConnectingPresenter(this, connectType, videoPlayer);
        connectingController.onResult(DataBindingUtil.<ModuleMessageAutoVideoConnectingLayoutBinding>getBinding(findViewById(MessageResources.IdRes.VIDEO_CHAT_CONNECTING)));

        chatingController = new AutoVideoChatPresenter(this, connectType, videoPath, videoPlayer);
        chatingController.onResult(DataBindingUtil.<ModuleMessageAutoVideoChatingLayoutBinding>getBinding(findViewById(MessageResources.IdRes.VIDEO_CHAT_PROCESS)));

        initViews();
        // onVisible starts the call when permissions are granted; otherwise a toast reports the
        // denial and the call is not started.
        runWithPermissions(this::onVisible, this::onPermissionDenied);

        // Paired with resumePrepareDuration2 in onDestroy, so the pause lasts for the life of this
        // screen.
        AiVideoCallManager.getInstance().pausePrepareDuration2();

        StatisticsReporter.reportNotifyDetailed(AppHelper.getContext(), "recommd", "auto-video", "enter");
    }

    /**
     * A new launch reuses this instance: the new Intent replaces the old one and is injected
     * again, then the layouts are refreshed for the new call type.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        // Overrides whatever connectType the new extras carried; every call arriving through
        // onNewIntent is handled as type 2.
        connectType = 2;

        if (connectingController != null) {
            connectingController.setCallType(connectType);
            connectingController.updateLayout();
        }

        if (chatingController != null) {
            chatingController.setCallType(connectType);
            chatingController.hideCallView();
        }
    }

    public final void onVisible() {
        if (null != chatingController) {
            chatingController.startCall();
        }
    }

    /**
     * When the screen is hidden while it is finishing, the call is not ended with an error; any
     * other stop, such as going to the background, ends it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinishing()) {
            onHidden();
        }
    }

    public final void onHidden() {
        if (null != chatingController) {
            chatingController.endWithError();
        }
    }

    public final void onPermissionDenied() {
        showShortToast(getString(MessageResources.ErrorCode.ANDROID_PERMISSION_DENIED));
    }

    /**
     * Acts only on a successful result for the gallery request code 21; a file path is resolved
     * from the Uri when possible, and an empty path makes compressAndSend read the Uri directly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            if (null != intent && null != intent.getData()) {
                fileUri = intent.getData();
            }
            if (fileUri != null) {
                Logger.info("onActivityResult fileUri:" + fileUri.getPath() + " "
                        + fileUri.getScheme());
            }
            try {
                final String path = UriPathUtil.getPath(this, fileUri);
                if (!TextUtils.isEmpty(path)) {
                    compressAndSend(fileUri, path);
                } else {
                    compressAndSend(fileUri, "");
                }
            } catch (Exception e) {
                // If resolving the path throws, the image is still sent from the Uri; a second
                // failure is only printed.
                try {
                    e.printStackTrace();
                    compressAndSend(fileUri, "");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the io scheduler and delivers on the main thread. Example: a 3000 by 2000 image is
     * copied, found wider than 1600, re-decoded to fit 1600 by 1600, saved as a new JPEG at
     * quality 80, and that new path is emitted; an 1200 by 900 image emits the path of the plain
     * copy.
     */
    private void compressAndSend(final Uri uri, final String path) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Files are named by the current time in milliseconds inside the cache folder from
                // getFeedbackPicDir.
                String compressedFilePath = getFeedbackPicDir() + File.separator
                        + System.currentTimeMillis() + ".jpg";
                File compressedFile = new File(compressedFilePath);
                if (TextUtils.isEmpty(path)) {
                    if (uri != null) {
                        FileUtils.copyUriToFile(AutoVideoChatActivity.this, uri, compressedFile);
                    }
                } else {
                    File dstFile = new File(path);
                    FileUtils.copyFile(dstFile, compressedFile);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the image dimensions, without allocating pixels, to decide whether
                // shrinking is needed.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(compressedFile.getAbsolutePath(), options);
                if (options.outWidth > maxImageSize || options.outHeight > maxImageSize) {
                    Bitmap compressedBitmap = BitmapUtils.decodeSampledBitmap(compressedFile,
                            maxImageSize, maxImageSize);
                    // A second timestamped name is used, so the downscaled file is written next to
                    // the full-size copy rather than over it.
                    compressedFilePath = getFeedbackPicDir() + File.separator
                            + System.currentTimeMillis() + ".jpg";
                    BitmapUtils.saveBitmapWithQuality(compressedBitmap, compressedFilePath,
                            Bitmap.CompressFormat.JPEG, 80);
                }
                emitter.onNext(compressedFilePath);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<Object>autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object compressedFilePath) throws Exception {
                        // The path is posted on the default EventBus under code 8209 for a
                        // subscriber elsewhere to handle.
                        EventBus.getDefault().post(
                                new EventWrapper<>(8209, (String) compressedFilePath));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("compressAndSend failed:" + throwable);
                    }
                });
    }

    /**
     * Returns a feedback_pics folder under the disk cache directory, creating it and any missing
     * parents on first use.
     */
    private String getFeedbackPicDir() {
        File f = new File(MemoryUtils.getDiskCacheDir(this), "feedback_pics");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    /**
     * Fade in on enter and no animation on exit, each applied only when shouldApplyAnimation
     * allows it.
     */
    @Override
    protected final void applyEnterAnimation() {
        if (shouldApplyAnimation()) {
            overridePendingTransition(R.anim.alpha_activity_in, R.anim.alpha_activity_none);
        }
    }

    @Override
    protected final void applyExitAnimation() {
        if (shouldApplyAnimation()) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * The presenters' views are cleared after the base finish; either presenter may be null if
     * onCreate closed the screen early.
     */
    @Override
    public void finish() {
        super.finish();
        if (chatingController != null) {
            chatingController.clearRootView();
        }
        if (connectingController != null) {
            connectingController.clearRootView();
        }
    }

    /**
     * Restores the prepare timing paused in onCreate and re-enables the keyguard dismissed by the
     * window flags.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AiVideoCallManager.getInstance().resumePrepareDuration2();
        CallStateHelper.reenableKeyguard();
    }

    /**
     * The picker is launched only when some app can handle image content; otherwise the call does
     * nothing and no result comes back.
     */
    @Override
    public final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, requestCode);
        }
    }
}
