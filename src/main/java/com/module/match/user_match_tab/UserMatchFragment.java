/*
 * Runs a camera preview tab. Once permission is granted, setupPreview creates a PlaybackPipeline
 * and a SurfaceView whose surface callbacks start, resize and stop the preview, and startPreview
 * and pausePreview turn capture on and off. The playing flag records whether capture is running,
 * and it gates both the ripple animation and the tap that opens the match activity. Lifecycle
 * hooks keep capture in step with visibility: becoming visible or resuming starts it, pausing
 * stops it, and becoming invisible schedules a stop 30 seconds later unless capture is started
 * again first. onDestroy cancels pending tasks and releases the player.
 */
package com.module.match.user_match_tab;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.sollelix.android.common.delegate.BasePermissionActivity;
import com.sollelix.android.common.helper.DelayedHandler;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.mvvm.base.BaseLazyFragment;
import com.sollelix.android.common.permission.EasyPermissions;
import com.sollelix.android.common.utils.PermissionPageManager;
import com.sollelix.android.common.view.ThrottledClickListener;
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder2;
import com.sollelix.android.global.sync.SyncManager;
import com.sollelix.android.statistics.StatisticsReporter;
import com.quamelio.media.player.PlaybackPipeline;
import com.quamelio.media.render.ScreenRenderModule;
import com.module.match.MatchConstants;
import com.module.match.MatchResIds;
import com.module.match.databinding.ModuleMatchUserFragmentBinding;
import com.module.match.user_random_match.YellooMatchActivity;

public class UserMatchFragment extends BaseLazyFragment<ModuleMatchUserFragmentBinding, UserMatchViewModel> {

    private PlaybackPipeline player;
    private SurfaceView surfaceView;

    boolean playing = false;

    /**
     * Posts timeoutTask. startPreview, pausePreview and onInvisible each remove a pending
     * timeoutTask before doing anything else.
     */
    private DelayedHandler timeoutHandler;

    private Runnable timeoutTask;

    public UserMatchFragment() {
        this.timeoutHandler = new DelayedHandler();
        this.timeoutTask = new Runnable() {
            @Override
            public final void run() {
                pausePreview();
            }
        };
    }

    @Override
    public final int getLayoutId() {
        return MatchResIds.LayoutIds.userMatchFragment;
    }

    @Override
    public final int getVariableId() {
        return MatchConstants.VIEW_MODEL;
    }

    @Override
    public final void initView() {
        super.initView();
        ((ModuleMatchUserFragmentBinding) binding).backgroundView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void onThrottledClick(View v) {
                if (playing) {
                    ((ModuleMatchUserFragmentBinding) binding).rippleView.stopRipple();
                    SyncManager.getInstance().sync("video_match");
                    StatisticsReporter.reportNotifyDetailed(AppHelper.getContext(), "message", "rnd-video", "launch");
                    Intent intent = new Intent(getActivity(), YellooMatchActivity.class);
                    intent.putExtra("callMsgType", 6);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected final void onLazyLoad() {
        super.onLazyLoad();
        // The first runnable is passed as the granted action and starts the preview. The second is
        // the denied action and shows the name text as a manual start button.
        requestPermissionThen(new Runnable() {
            @Override
            public final void run() {
                onPermissionGrantedFirst();
            }
        }, new Runnable() {
            @Override
            public final void run() {
                lazyLoad();
            }
        });
    }

    private void onPermissionGrantedFirst() {
        setupPreview();
        startPreview();
    }

    @Override
    protected final void onVisible() {
        super.onVisible();
        // startPreview does nothing without a player or when capture is already playing, so the
        // check below also restarts the ripple in the already-playing case.
        startPreview();
        if (this.playing) {
            ((ModuleMatchUserFragmentBinding) binding).rippleView.setVisibility(View.VISIBLE);
            ((ModuleMatchUserFragmentBinding) binding).rippleView.startRipple();
        }
    }

    @Override
    protected final void onInvisible() {
        super.onInvisible();
        ((ModuleMatchUserFragmentBinding) binding).rippleView.setVisibility(View.GONE);
        ((ModuleMatchUserFragmentBinding) binding).rippleView.stopRipple();
        // Capture is not stopped the moment the tab is hidden. timeoutTask calls pausePreview
        // after 30000 ms, and becoming visible again before then cancels it through startPreview.
        this.timeoutHandler.removeCallbacks(this.timeoutTask);
        this.timeoutHandler.postDelayed(this.timeoutTask, 30000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getUserVisibleHint stops a tab that is resumed but hidden from restarting capture.
        if (getUserVisibleHint()) {
            startPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pausePreview also cancels any pending timeoutTask, because capture is stopped here
        // anyway.
        pausePreview();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.timeoutHandler.removeAllCallbacks();
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }

    /**
     * If the host activity is not a BasePermissionActivity, neither runnable is run and nothing
     * happens.
     */
    private void requestPermissionThen(Runnable onGranted, Runnable onDenied) {
        if (getActivity() instanceof BasePermissionActivity) {
            ((BasePermissionActivity) getActivity()).runWithPermissions(onGranted, onDenied);
        }
    }

    private void lazyLoad() {
        ((ModuleMatchUserFragmentBinding) binding).nameText.setVisibility(View.VISIBLE);
        ((ModuleMatchUserFragmentBinding) binding).nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onStartClicked(v);
            }
        });
    }

    private void onStartClicked(View view) {
        boolean denied;
        if (getActivity() instanceof BasePermissionActivity) {
            // A permanently denied permission cannot be requested again, so in that case the user
            // is offered a dialog whose confirm button opens the app's permission page.
            denied = EasyPermissions.somePermissionPermanentlyDenied((BasePermissionActivity) getActivity(), "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            denied = false;
        }
        if (denied) {
            AlertDialogBuilder2.create(getContext()).setTitle(getString(MatchResIds.StringIds.permissionDialogTitle)).setMessage(getString(MatchResIds.StringIds.permissionDialogMessage)).setConfirmText(getString(MatchResIds.StringIds.permissionDialogConfirm)).setCancelText(getString(MatchResIds.StringIds.permissionDialogCancel)).setOnConfirmListener(new AlertDialogBuilder2.OnConfirmListener() {
                @Override
                public final void onConfirm() {
                    PermissionPageManager.jump(getActivity());
                }
            }).show();
            return;
        }
        requestPermissionThen(new Runnable() {
            @Override
            public final void run() {
                onPermissionGranted();
            }
        }, null);
    }

    private void onPermissionGranted() {
        setupPreview();
        startPreview();
    }

    /**
     * The player and SurfaceView are created only once, and the surface is attached only while it
     * has no parent, so repeated calls from either permission path create or add nothing new.
     */
    private void setupPreview() {
        ((ModuleMatchUserFragmentBinding) binding).nameText.setVisibility(View.GONE);
        if (this.player == null) {
            this.player = new PlaybackPipeline(getContext(), (byte) 0);
        }
        if (this.surfaceView == null) {
            this.surfaceView = new SurfaceView(getContext());
            this.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public final void surfaceCreated(SurfaceHolder holder) {
                    Logger.debug("UserMatchFragment", "surfaceCreated");
                    // Rendering follows the surface lifecycle. The preview starts only once the
                    // surface exists, so setupPreview can run before layout, and it stops when the
                    // surface is destroyed.
                    player.startPreview(holder.getSurface(), ScreenRenderModule.ScaleType.CENTER_CROP);
                }

                @Override
                public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Logger.debug("UserMatchFragment", "surfaceChanged");
                    player.setPreviewSize(width, height);
                }

                @Override
                public final void surfaceDestroyed(SurfaceHolder holder) {
                    Logger.debug("UserMatchFragment", "surfaceDestroyed");
                    player.stopPreview();
                }
            });
        }
        if (this.surfaceView.getParent() == null) {
            ((ModuleMatchUserFragmentBinding) binding).containerLayout.addView(this.surfaceView);
        }
    }

    private void pausePreview() {
        this.timeoutHandler.removeCallbacks(this.timeoutTask);
        // The playing check makes repeated pauses harmless, and clearing playing lets startPreview
        // call startCapture again later.
        if (this.player != null && this.playing) {
            this.player.stopCapture();
            this.playing = false;
        }
    }

    private void startPreview() {
        this.timeoutHandler.removeCallbacks(this.timeoutTask);
        // Guarded by playing, so repeated visible and resume calls do not start capture twice.
        // setupPreview must have created the player first, otherwise nothing happens.
        if (this.player != null && !this.playing) {
            this.player.setListener(null);
            this.player.startCapture();
            this.playing = true;
            ((ModuleMatchUserFragmentBinding) binding).rippleView.setVisibility(View.VISIBLE);
            ((ModuleMatchUserFragmentBinding) binding).rippleView.startRipple();
        }
    }
}
