/*
 * Shows a full-screen dialog that the user cannot cancel, runs one match request and spins a
 * loading image while it waits. The int state drives both the text shown and what a tap on the
 * status text does. loadMatch sets state to 2 and calls the repository, onMatchFailed sets it to 3
 * with failure text, and a positive user_id resets it to 1. Repository callbacks check viewCreated
 * before touching any view, and onStop dismisses the dialog when the screen is left.
 */
package com.module.match.random_match;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.arouter.provider.IChatService;
import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.delegate.BaseDialogFragment;
import com.sollelix.android.common.helper.DelayedHandler;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.common.view.ThrottledClickListener;
import com.sollelix.android.protocols.base.FailEntity;
import com.module.match.MatchResIds;
import com.module.match.random_match.entity.MatchResult;

public class RandomMatchDialog extends BaseDialogFragment {
    /**
     * Serves both as the fragment tag when adding the dialog and as the key for finding an earlier
     * instance.
     */
    private static String TAG = RandomMatchDialog.class.getSimpleName();
    private MatchRepository repository = new MatchRepository();
    private ImageView loadingView;
    private TextView statusView;
    private TextView titleView;
    private TextView actionView;
    private ImageView closeButton;

    // 1 = idle, 2 = matching, 3 = failed
    int state = 1;

    private DelayedHandler helper = new DelayedHandler();

    /**
     * An earlier instance under the same tag that is not already being removed is removed first.
     * Both transactions use commitAllowingStateLoss, so they do not throw after the host has saved
     * its state.
     */
    public static RandomMatchDialog show(FragmentManager manager) {
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment != null && !fragment.isRemoving()) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        RandomMatchDialog dialog = new RandomMatchDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        manager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, which is why
        // it happens here and not in onStart. The zero-colour ColorDrawable makes the window
        // background transparent.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return MatchResIds.LayoutIds.randomMatchDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(MatchResIds.ViewIds.title);
        statusView = view.findViewById(MatchResIds.ViewIds.status);
        closeButton = view.findViewById(MatchResIds.ViewIds.close);
        loadingView = view.findViewById(MatchResIds.ViewIds.loading);
        actionView = view.findViewById(MatchResIds.ViewIds.action);
        findAndBindClick(view, MatchResIds.ViewIds.status, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A tap on the status text closes the dialog while it is idle or matching, and
                // retries the request after a failure.
                if (state == 2 || state == 1) {
                    dismissAllowingStateLoss();
                } else if (state == 3) {
                    loadMatch();
                }
            }
        });
        findAndBindClick(view, MatchResIds.ViewIds.action, new ThrottledClickListener() {
            @Override
            public final void onThrottledClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        loadMatch();
    }

    /**
     * Guarded by state, so a call made while a request is already in flight does nothing.
     */
    final void loadMatch() {
        if (this.state != 2) {
            this.state = 2;
            startLoading();
            TextView textView = this.titleView;
            if (textView != null) {
                textView.setTextColor(getResources().getColor(MatchResIds.ColorIds.matchingText));
                this.titleView.setText(getStringById(MatchResIds.StringIds.matchingTitle));
            }
            TextView textView2 = this.statusView;
            if (textView2 != null) {
                textView2.setText(getStringById(MatchResIds.StringIds.matchingStatus));
            }
            this.repository.requestMatch(new MatchRepository.MatchCallback() {
                @Override
                public final void onError(FailEntity error) {
                    // The callback may arrive after the view is gone, so views are only updated
                    // while viewCreated is true.
                    if (!RandomMatchDialog.this.viewCreated) {
                        return;
                    }
                    onMatchFailed(error);
                }

                @Override
                public final void onSuccess(MatchResult result) {
                    if (!RandomMatchDialog.this.viewCreated) {
                        return;
                    }
                    onMatchResult(result);
                }
            });
        }
    }

    private void onMatchFailed(FailEntity error) {
        // An error with code 1001 shows a long toast and dismisses the dialog. The failure text
        // and state below are still applied afterwards.
        if (error != null && error.code == 1001) {
            ToastUtils.makeLongToast(getContext(), MatchResIds.StringIds.matchErrorToast);
            dismissAllowingStateLoss();
        }
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setTextColor(getResources().getColor(MatchResIds.ColorIds.failedText));
            this.titleView.setText(getStringById(MatchResIds.StringIds.failedTitle));
        }
        TextView textView2 = this.statusView;
        if (textView2 != null) {
            textView2.setText(getStringById(MatchResIds.StringIds.failedStatus));
        }
        // Stopping the spinner and setting state to 3 makes the next tap on the status text call
        // loadMatch again.
        stopLoading();
        this.state = 3;
    }

    private void startLoading() {
        // A fresh rotate animation is loaded on each call. setVisibility(0) is View.VISIBLE, and
        // the 8 in stopLoading is View.GONE.
        Animation rotate = AnimationUtils.loadAnimation((BaseActivity) getActivity(), MatchResIds.AnimIds.rotate);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        ImageView imageView = this.loadingView;
        if (imageView != null) {
            imageView.startAnimation(rotate);
            this.loadingView.setVisibility(0);
        }
    }

    private void stopLoading() {
        ImageView imageView = this.loadingView;
        if (imageView != null) {
            imageView.clearAnimation();
            this.loadingView.setVisibility(8);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Back presses and outside touches are ignored, so closing is left to the dialog's own
            // taps and the dismiss calls in this class.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.dimAmount = 0.4f;
                // -1 is MATCH_PARENT for both width and height, so the window fills the screen and
                // dims what lies behind it by 0.4.
                params.width = -1;
                params.height = -1;
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen dismisses the dialog, and stopLoading clears the rotation so it does
        // not keep running.
        dismissAllowingStateLoss();
        stopLoading();
    }

    // Opens the chat with the matched user, or shows the failure state when nobody was matched.
    private void onMatchResult(MatchResult result) {
        // A null result or a user_id of zero or less goes to onMatchFailed with a null error,
        // which skips the code-1001 toast. A positive id is passed to the service built from
        // ARouter, and state returns to 1.
        if (result != null && result.user_id > 0) {
            ((IChatService) ARouter.getInstance().build("/msg/provider").navigation()).updateUnreadCount(result.user_id);
            this.state = 1;
        } else {
            onMatchFailed(null);
        }
    }
}
