/*
 * Fragment counterpart of the MVVM base activity. onCreateView inflates getLayoutId through data
 * binding. onViewCreated resolves the view model from the second type argument, sets it as the
 * layout variable when getVariableId is positive, and links its LiveData signals to a progress
 * dialog and the host activity. initView then initData run, and both the fragment and its view
 * model are registered on EventBus until onDestroyView. Helpers cover a loading/retry state
 * manager, error toasts and host-activity result callbacks.
 */
package com.sollelix.android.common.mvvm.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.sollelix.android.common.delegate.loadingandretrymanager.LoadingAndRetryManager;
import com.sollelix.android.common.delegate.loadingandretrymanager.StateListener;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.protocols.base.FailEntity;
import com.toast.widget.CustomToast;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment基类
 *
 * @param <V>  ViewDataBinding
 * @param <VM> ViewModel
 */
public abstract class BaseFragment<V extends ViewDataBinding, VM extends BaseViewModel> extends Fragment {

    public V binding;
    /** The same binding, under the name the Kotlin screens read. */
    public V mViewBinding;
    private int layoutVariableId;
    public VM viewModel;
    protected LoadingAndRetryManager loadingManager;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned root to container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //DataBinding
        binding = mViewBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutVariableId = getVariableId();

        //viewModel
        Type superClass = this.getClass().getGenericSuperclass();
        Class tempClass = BaseViewModel.class;
        if (superClass instanceof ParameterizedType) {
            // Index 1 is VM. This works whenever the direct superclass carries both type
            // arguments, including BaseLazyFragment<V, VM>. Otherwise a plain BaseViewModel is
            // used.
            tempClass = (Class) ((ParameterizedType) superClass).getActualTypeArguments()[1];
        }
        // The view model is scoped to this fragment, not to its activity, so each fragment gets
        // its own instance.
        viewModel = (VM) ViewModelProviders.of(this).get(tempClass);
        // getVariableId returns 0 by default, meaning the layout declares no view model variable,
        // so binding it is skipped.
        if (layoutVariableId > 0) {
            binding.setVariable(layoutVariableId, viewModel);
        }
        getLifecycle().addObserver(viewModel);

        // These observers use the view lifecycle owner, so they are dropped with the view, and a
        // view rebuilt from the back stack gets no duplicate callbacks. toastMessage is not
        // observed here.
        viewModel.progressMessage.observe(getViewLifecycleOwner(), message -> showProgress((String) message));
        viewModel.dismissProgress.observe(getViewLifecycleOwner(), aBoolean -> dismissProgress());
        viewModel.resultData.observe(getViewLifecycleOwner(), stringStringMap -> {
        });
        viewModel.finishPage.observe(getViewLifecycleOwner(), aBoolean -> getActivity().finish());
        viewModel.backPressed.observe(getViewLifecycleOwner(), aBoolean -> getActivity().onBackPressed());

        initView();
        initData();

        // Registered per view and unregistered in onDestroyView. Without that pairing, the next
        // onViewCreated would make EventBus throw for an already registered subscriber.
        EventBus.getDefault().register(this);
        EventBus.getDefault().register(viewModel);
    }

    protected void handleEvent(EventWrapper eventWrapper) {

    }

    /**
     * This method is final, so subclasses react to events by overriding handleEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventBusMainThread(EventWrapper event) {
        handleEvent(event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (viewModel != null) {
            //反注册ViewModel
            EventBus.getDefault().unregister(viewModel);
        }
        if (binding != null) {
            binding.unbind();
        }
    }

    /**
     * binding layout Variable id
     *
     * @return layout -> variable id
     */
    public int getVariableId() {
        return 0;
    }

    /**
     * Fragment layout
     *
     * @return layoutId
     */
    public abstract int getLayoutId();

    /**
     * init Views
     */
    public void initView() {

    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void initData() {

    }

    /**
     * Creates the manager for target and shows the loading state at once. The show helpers below
     * do nothing until this has been called.
     */
    protected final void bindLoadingManager(Object target, StateListener stateListener) {
        loadingManager = LoadingAndRetryManager.create(target, stateListener);
        loadingManager.showLoading();
    }

    protected final void setStateListener(Object target, StateListener stateListener) {
        bindLoadingManager(target, stateListener);
    }

    protected final void showLoading() {
        if (loadingManager != null) {
            loadingManager.showLoading();
        }
    }

    protected final void showContent() {
        if (loadingManager != null) {
            loadingManager.showContent();
        }
    }

    protected final void showEmpty() {
        if (loadingManager != null) {
            loadingManager.showEmpty();
        }
    }

    protected final void showError() {
        if (loadingManager != null) {
            loadingManager.showError();
        }
    }

    /**
     * The server message is used only when failEntity has a positive code and a non-empty message.
     * A code of 0 or a blank message falls back to defaultMessage.
     */
    public final void showErrorToast(FailEntity failEntity, String defaultMessage) {
        String msg = defaultMessage;
        if (failEntity != null && failEntity.code > 0
                && StringUtils.isNotEmpty(failEntity.message)) {
            msg = failEntity.message;
        }
        CustomToast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public final void startActivityForCallback(Intent intent,
            com.sollelix.android.common.delegate.BaseActivity.OnActivityResultListener listener) {
        // Does nothing when the host is not the delegate package's BaseActivity, and listener is
        // then never called.
        if (getActivity() instanceof com.sollelix.android.common.delegate.BaseActivity) {
            ((com.sollelix.android.common.delegate.BaseActivity) getActivity()).startActivityWithCallback(intent, listener);
        }
    }

    /**
     * One dialog per fragment is created on first use and reused, and later calls only replace its
     * message. It cannot be cancelled by back or an outside touch, so dismissProgress must close
     * it. Exceptions are printed, not rethrown.
     */
    public final void showProgress(String progressTxt) {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.setMessage(progressTxt);
            } else {
                this.progressDialog = new ProgressDialog(getActivity());
                this.progressDialog.setProgress(0);
                this.progressDialog.setMessage(progressTxt);
                this.progressDialog.setCancelable(false);
                this.progressDialog.setCanceledOnTouchOutside(false);
            }

            this.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
