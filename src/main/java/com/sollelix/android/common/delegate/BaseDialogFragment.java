/*
 * Base DialogFragment that inflates getLayoutId, tracks view and resume state, holds the host
 * activity only while its view exists, and stays registered with EventBus for that same span. It
 * implements KeyListener, but onKeyEvent is final and returns false, so it never consumes keys.
 */
package com.sollelix.android.common.delegate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.sollelix.android.common.eventbus.EventWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * DialogFragment的基类
 */
public abstract class BaseDialogFragment extends DialogFragment implements KeyEventDispatcher.KeyListener {
    // 以下两组变量要搭配使用
    protected boolean viewCreated = false;
    protected boolean resumed = false;

    // 保存Activity的引用
    protected Activity hostActivity;
    private ProgressDialog progressDialog;

    /**
     * 需要子类实现
     *
     * @return
     */
    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A positive id is inflated without a parent; otherwise the DialogFragment default is
        // used.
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
        // Registration starts once the view exists and is undone in onDestroyView; the empty
        // @Subscribe method below is what gets registered.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        EventBus.getDefault().unregister(this);
        dismissProgress();
        // Cleared so the fragment keeps no activity reference after its view is gone.
        hostActivity = null;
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

    /**
     * Returns null when the id is not found; the cast is unchecked, so a wrong type fails at the
     * caller's assignment.
     */
    protected static <T extends View> T findAndBindClick(View view, int id, View.OnClickListener listener) {
        View v = view.findViewById(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
        return (T) v;
    }

    @Override
    public final boolean onKeyEvent(int keycode, KeyEvent event) {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMainThread(EventWrapper wrapper) {

    }


    public final String getStringById(int stringId) {
        // Casts the host to BaseActivity, so another host type throws ClassCastException.
        return ((BaseActivity) getActivity()).getResources().getString(stringId);
    }


    /**
     * 隐藏进度条
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

}
