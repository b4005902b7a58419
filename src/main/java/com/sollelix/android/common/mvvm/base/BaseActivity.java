/*
 * Base activity for the MVVM screens. onCreate binds the view in contentView through data binding.
 * It then picks the view model class from the subclass's second type argument, puts that view
 * model into the layout variable given by getVariableId, and routes its LiveData signals to
 * progress, finish, back and toast handling. It runs initView, initListeners and initData, and
 * registers the view model on the default EventBus. onDestroy undoes the EventBus registrations
 * and unbinds the layout.
 */
package com.sollelix.android.common.mvvm.base;

import android.os.Build;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProviders;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.delegate.BasePermissionActivity;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.StatusBarUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.global.chat.PrivateChatManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类
 *
 * @param <V>  ViewDataBinding
 * @param <VM> ViewModel
 */
public abstract class BaseActivity<V extends ViewDataBinding, VM extends BaseViewModel> extends BasePermissionActivity {

    /**
     * 是否处于resume状态
     */
    protected boolean resumed = false;
    public V binding;
    /** The same binding, under the name the Kotlin screens read. */
    public V mViewBinding;
    private int layoutVariableId;
    public VM viewModel;

    /**
     * 布局layout 中 variable id
     *
     * @return variable id
     */
    public abstract int getVariableId();

    /**
     * 初始化View
     */
    public void initView() {

    }

    /**
     * 初始化数据
     */
    public void initData() {

    }

    /**
     * 注册Listener
     */
    public void initListeners() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /******状态栏白(黑)色背景，黑(白)色字体*******/
        try {
            // The status bar colour and icon-style calls need API 23. Any exception here is
            // printed and swallowed, so a styling failure does not stop onCreate. A subclass can
            // return false from isImmersiveEnabled to skip the styling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isImmersiveEnabled()) {
                StatusBarUtils.setStatusBarColor(this, this.getResources().getColor(AppResources.ColorRes.statusBarColor));
                //设置状态栏字体颜色
              setStatusBarLight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        binding = mViewBinding = DataBindingUtil.bind(contentView);
        layoutVariableId = getVariableId();

        //viewModel
        Type superClass = this.getClass().getGenericSuperclass();
        // The view model class is argument index 1 (VM) of the runtime class's direct generic
        // superclass. For LoginActivity extends BaseActivity<ActivityLoginBinding, LoginViewModel>
        // this yields LoginViewModel. A subclass of LoginActivity sees a non-parameterized
        // superclass and falls back to plain BaseViewModel.
        Class tempClass = BaseViewModel.class;
        if (superClass instanceof ParameterizedType) {
            tempClass = (Class) ((ParameterizedType) superClass).getActualTypeArguments()[1];
        }
        viewModel = (VM) ViewModelProviders.of(this).get(tempClass);
        binding.setVariable(layoutVariableId, viewModel);
        getLifecycle().addObserver(viewModel);

        // These observers are bound to this activity's lifecycle, so they fire only while it is
        // started and are removed on destroy. The resultData observer ignores its value.
        viewModel.progressMessage.observe(this, message -> showProgress((String) message));
        viewModel.dismissProgress.observe(this, aBoolean -> dismissProgress());
        viewModel.resultData.observe(this, stringStringMap -> {
        });
        viewModel.finishPage.observe(this, aBoolean -> finish());
        viewModel.backPressed.observe(this, aBoolean -> onBackPressed());
        viewModel.toastMessage.observe(this, message -> ToastUtils.makeLongToast(getBaseContext(), (String) message));

        // The hooks run after viewModel and its observers exist, so subclasses may use them. The
        // view model is registered on EventBus right after the hooks. onDestroy must unregister
        // it, because ViewModelProviders hands the same instance to the next onCreate, and
        // EventBus rejects a second registration of one subscriber.
        initView();
        initListeners();
        initData();

        //注册viewModel
        EventBus.getDefault().register(viewModel);
        //确保聊天管理实例已创建
        PrivateChatManager.instance.register();
    }

    @Override
    public final void setStatusBarLight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setLightMode(this);
        }
    }

    @Override
    public final void setStatusBarDark() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setDarkMode(this);
        }
    }

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    public abstract int getLayoutId();

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * 对应的处理函数
     * 1.onEventMainThread
     *
     * @param event
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMainThread(EventWrapper event) {
        if (event == null) {
            return;
        }

        // Event code 4099 closes this activity with no exit animation. Every other non-null event
        // goes to handleEvent, which does nothing unless overridden.
        if (event.getEventCode() == 4099) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            handleEvent(event);
        }
    }

    @Override
    protected void handleEvent(EventWrapper eventWrapper) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册活动
        EventBus.getDefault().unregister(this);
        if (viewModel != null) {
            //反注册ViewModel
            EventBus.getDefault().unregister(viewModel);
        }
        if (binding != null) {
            binding.unbind();
        }
    }

}
