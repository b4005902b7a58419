/*
 * Base fragment that inflates getLayoutId, tracks view and resume state, registers with EventBus
 * between onViewCreated and onDestroyView, and forwards events to handleEvent. setLoadingState
 * creates a LoadingAndRetryManager that the retry, content and empty helpers then act on; each
 * does nothing until it is set. Key events are not consumed unless a subclass overrides
 * onKeyEvent.
 */
package com.sollelix.android.common.delegate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sollelix.android.common.delegate.loadingandretrymanager.LoadingAndRetryManager;
import com.sollelix.android.common.delegate.loadingandretrymanager.StateListener;
import com.sollelix.android.common.eventbus.EventWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements KeyEventDispatcher.KeyListener {
    // 以下两组变量要搭配使用
    protected boolean viewCreated = false;
    protected boolean resumed = false;

    protected LoadingAndRetryManager loadingManager;
    private ProgressDialog progressDialog;

    /**
     * Set from getActivity in onViewCreated.
     */
    protected Activity hostActivity;

    public int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() > 0) {
            return inflater.inflate(getLayoutId(), null);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        hostActivity = getActivity();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // Unregisters in step with the registration in onViewCreated, then dismisses and releases
        // the progress dialog.
        EventBus.getDefault().unregister(this);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    public final boolean isViewCreated() {
        return viewCreated;
    }

    //订阅事件接受 事件信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMainThread(EventWrapper wrapper) {
        // Null events are dropped; the rest go to handleEvent, which does nothing by default.
        if (wrapper == null) {
            return;
        }
        handleEvent(wrapper);
    }

    protected final void setLoadingState(Object targetObject, StateListener listener) {
        // Replaces any earlier manager and shows the loading state at once.
        loadingManager = LoadingAndRetryManager.create(targetObject, listener);
        loadingManager.showLoading();
    }

    // 重试加载ui指示器
    public final void retryLoading() {
        if (loadingManager != null) {
            loadingManager.showLoading();
        }
    }

    // 显示真实的内容
    protected final void showContent() {
        if (loadingManager != null) {
            loadingManager.showContent();
        }
    }

    // 显示为空的ui反馈
    protected final void showEmpty() {
        if (loadingManager != null) {
            loadingManager.showEmpty();
        }
    }

    public final int getColorById(int colorId) {
        return getResources().getColor(colorId);
    }

    public final String getStringById(int stringId) {
        try {
            // Returns an empty string instead of throwing when the host is not a BaseActivity or
            // the fragment is detached.
            return ((BaseActivity) getActivity()).getResources().getString(stringId);
        } catch (Exception e) {
            return "";
        }
    }

    protected void handleEvent(EventWrapper wrapper) {

    }

    @Override
    public boolean onKeyEvent(int keycode, KeyEvent event) {
        // Default: the key is not consumed.
        return false;
    }

}
