/*
 * Holds back a fragment's first real load until it is both attached to a created activity and
 * first shown through setUserVisibleHint. Later visibility changes are reported through onVisible
 * and onInvisible. The first onResume and the first hidden hint are skipped, so the initial setup
 * fires neither callback.
 */
package com.sollelix.android.common.mvvm.base;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

/**
 * 支持Fragment懒加载
 *
 * @param <V>  ViewDataBinding
 * @param <VM> ViewModel
 */
public abstract class BaseLazyFragment<V extends ViewDataBinding, VM extends BaseViewModel> extends BaseFragment<V, VM> {

    private boolean firstResume = true;

    private boolean firstVisible = true;

    private boolean firstHidden = true;

    private boolean lazyLoaded;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //延迟加载
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            return;
        }
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //延迟
            if (firstVisible) {
                firstVisible = false;
                lazyLoad();
            } else {
                onVisible();
            }
        } else {
            if (firstHidden) {
                firstHidden = false;
                return;
            }
            onInvisible();
        }
    }

    /**
     * on lazy load
     */
    protected void onLazyLoad() {

    }

    /**
     * onActivityCreated 与首次可见都调用后才真正加载
     */
    private synchronized void lazyLoad() {
        // Called from onActivityCreated and on the first visible hint, in either order. The first
        // call only sets the flag; the second runs onLazyLoad and clears it. onLazyLoad therefore
        // runs only after both calls have happened.
        if (lazyLoaded) {
            onLazyLoad();
            lazyLoaded = false;
        } else {
            lazyLoaded = true;
        }
    }

    /**
     * 页面可见
     */
    protected void onVisible() {

    }

    /**
     * 页面不可见
     */
    protected void onInvisible() {

    }
}
