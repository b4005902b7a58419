/*
 * Base activity that inflates the layout from getLayoutId, tints the status bar, registers with
 * EventBus and the private chat manager, and forwards each lifecycle callback to a lazily created
 * LifecycleDispatcher. Key presses go first to a KeyEventDispatcher, then to the lifecycle
 * listeners, then to handleExtraKey, and only then to the framework. startActivityWithCallback
 * hands out rising request codes and keeps each callback in a map until onActivityResult runs it
 * once. The toast and progress helpers each share one field, so a new toast cancels the previous
 * one and the dialog is reused; onDestroy releases both along with the EventBus registration and
 * listeners.
 */
package com.sollelix.android.common.delegate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.delegate.loadingandretrymanager.LoadingAndRetryManager;
import com.sollelix.android.common.delegate.loadingandretrymanager.StateListener;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.StatusBarUtils;
import com.sollelix.android.common.utils.NetworkUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.global.chat.PrivateChatManager;
import com.sollelix.android.protocols.base.FailEntity;
import com.toast.compat.ToastCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 非常重要的类，作为所有Activity的基类，全是把各类操作抽象在这一个类里面进行统一的针对各类Activity的处理
 * <pre>
 * 使用本类时需要特别注意，在整个去呈流程中，本类的流程，就决定了你们的业务Activity的流程，所以一定要看清楚，
 * 这里把加载页的处理都考虑到里面，一定要看清楚前段去的Activity的生命周期的流转。
 * </pre>
 */
public abstract class BaseActivity extends AbsHwaActivity {
    /**
     * Stays null until setLoadingState runs; until then showLoading, showContent, showError and
     * showEmpty do nothing.
     */
    protected LoadingAndRetryManager loadingManager;
    /**
     * Created on first use by getPresenter; go through that accessor rather than the field.
     */
    private LifecycleDispatcher presenter;
    private KeyEventDispatcher dialogHelper;

    // 以下两组变量要搭配使用
    protected boolean activityCreated = false;
    /**
     * Set in onResume and cleared in onPause; activityCreated is set at the end of onCreate and
     * cleared first in onDestroy.
     */
    protected boolean activityResumed = false;
    /**
     * Reused by showProgress across calls and released by dismissProgress, which sets it back to
     * null.
     */
    private ProgressDialog progressDialog;

    /**
     * Assigned in onCreate, so it is null before then; the toast helpers pass it to ToastCompat.
     */
    protected Context context;

    /**
     * 统一处理结果提示toast，例如：结果为网络错误，一般提示“网络错误”
     */
    private String networkErrorMessage = "";

    /**
     * Remains null when getLayoutId returns 0 or less.
     */
    protected View contentView;

    /**
     * 是否已调用finish
     */
    protected boolean activityFinishing = false;

    /**
     * Activity展示动画枚举：
     */
    public enum TransitionMode {
        RIGHT, TOP, BOTTOM, FADE
    }


    /**
     * 动画
     */
    protected void applyEnterAnimation() {
        // A subclass returning false from shouldApplyAnimation keeps the system default
        // transition.
        if (shouldApplyAnimation()) {
            // 应用进入动画
            overridePendingTransition(AppResources.AnimRes.enterIn, AppResources.AnimRes.enterOut);
        }
    }

    /**
     * 动画
     */
    protected void applyExitAnimation() {
        if (shouldApplyAnimation()) {
            // 应用退出动画
            overridePendingTransition(AppResources.AnimRes.exitIn, AppResources.AnimRes.exitOut);
        }
    }

    /**
     * Toast
     */
    private Toast toast;


    /**
     * activity 自增请求码
     */
    private int requestCode = 800;

    /**
     * activity请求码-执行代码映射表
     */
    private SparseArray<OnActivityResultListener> activityResultCallbacks = new SparseArray<>();

    /**
     * 有onActivityResult回调的Activity的接口
     */
    public interface OnActivityResultListener {
        /**
         * Activity返回回调函数接口
         *
         * @param requestCode
         * @param resultCode
         * @param data
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so a shouldApplyAnimation override must not depend on state
        // set up in onCreate.
        applyEnterAnimation();
        super.onCreate(savedInstanceState);
        context = this;

        // Looked up once here so showResultMessage can use it without another resource lookup.
        networkErrorMessage = getStringById(AppResources.StringIds.networkError);
        int layoutId = getLayoutId();
        // A layout id of 0, the default, skips inflation so a subclass can set its own content
        // view.
        if (layoutId > 0) {
            // Inflated with a null root, so layout params declared on the layout's root element
            // are not applied.
            contentView = LayoutInflater.from(this).inflate(layoutId, null);
            setContentView(contentView);
        }

        //设置状态栏颜色
        try {
            // Tinting runs only on API 23 and above and when isStatusBarTintEnabled is true; any
            // exception is printed and onCreate carries on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isStatusBarTintEnabled()) {
                StatusBarUtils.setStatusBarColor(this, this.getResources().getColor(AppResources.ColorRes.statusBarColor));
                enableStatusBarTint();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Marked created only after layout and tint setup, so showProgress does nothing if called
        // earlier.
        activityCreated = true;
        PrivateChatManager.instance.register();

        // Paired with the unregister in onDestroy; between the two, posted events reach
        // onEventBusMainThread on the main thread.
        EventBus.getDefault().register(this);

    }

    /**
     * Both tint helpers do nothing below API 23.
     */
    public void enableStatusBarTint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.enableTint(this);
        }
    }

    public void disableStatusBarTint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.disableTint(this);
        }
    }

    /**
     * Subclasses override this to return a layout resource; the default 0 makes onCreate skip
     * setContentView.
     */
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Cleared first so showProgress calls made during teardown create no dialog.
        activityCreated = false;

        dismissProgress();
        cancelToast();
        EventBus.getDefault().unregister(this);
        // Destroy is dispatched before the listeners are cleared, so each listener still receives
        // it.
        getPresenter().dispatchDestroy();
        getPresenter().clearListeners();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The exit transition is applied after super.finish so it overrides the transition for
        // this finish.
        super.finish();
        activityFinishing = true;
        applyExitAnimation();
    }

    @Override
    public void onBackPressed() {
        // If super.onBackPressed ends up calling finish, applyExitAnimation runs a second time
        // with the same resources.
        super.onBackPressed();
        applyExitAnimation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any exception from the listeners is discarded, so onNewIntent still returns normally.
        try {
            getPresenter().dispatchNewIntent(intent);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityResumed = true;
        getPresenter().dispatchResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getPresenter().dispatchRestart();
    }


    @Override
    protected void onPause() {
        super.onPause();
        activityResumed = false;
        getPresenter().dispatchPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Exceptions thrown by start listeners are printed and ignored.
        try {
            getPresenter().dispatchStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getPresenter().dispatchStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes registered by startActivityWithCallback have an entry; that callback runs
        // once and is removed, and the dispatcher is notified of every result, matched or not.
        if (activityResultCallbacks.get(requestCode) != null) {
            activityResultCallbacks.get(requestCode).onActivityResult(requestCode, resultCode, data);
            activityResultCallbacks.remove(requestCode);
        }
        getPresenter().dispatchActivityResult(requestCode, resultCode, data);
    }

    public final boolean isActivityCreated() {
        return activityCreated;
    }

    public final boolean isActivityResumed() {
        return activityResumed;
    }

    /**
     * 添加Activity中的事件监听
     *
     * @param listener
     */
    public final void addListener(BindingActivityDelegate listener) {
        getPresenter().addListener(listener);
    }

    /**
     * Lazy getter used by every lifecycle method, so a dispatcher exists even when no listener was
     * added.
     */
    private LifecycleDispatcher getPresenter() {
        if (presenter == null) {
            presenter = new LifecycleDispatcher();
        }
        return presenter;
    }

    private KeyEventDispatcher getDialogHelper() {
        if (dialogHelper == null) {
            dialogHelper = new KeyEventDispatcher();
        }
        return dialogHelper;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first handler that returns true consumes the key, and the later ones never see it;
        // listeners from addKeyListener come before lifecycle listeners.
        if (getDialogHelper().dispatchKeyEvent(keyCode, event)) {
            return true;
        }

        if (getPresenter().dispatchKeyDown(keyCode, event)) {
            return true;
        }
        if (handleExtraKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Description：集成基本的KEYDOWN事件处理，其余的情况留给子类表达
     *
     * @param keyCode
     * @param event
     * @return
     */
    protected boolean handleExtraKey(int keyCode, KeyEvent event) {
        // The last check before the framework handles the key; return true to consume it.
        return false;
    }

    public final void addKeyListener(KeyEventDispatcher.KeyListener l) {
        // Listeners added here are asked before lifecycle listeners in onKeyDown.
        getDialogHelper().addListener(l);
    }

    public final void removeKeyListener(KeyEventDispatcher.KeyListener l) {
        getDialogHelper().removeListener(l);
    }

    public final BaseActivity getSelf() {
        return this;
    }

    /**
     * 发送事件
     *
     * @param eventCode
     */
    protected static void postEvent(int eventCode) {
        // Delivered to every registered subscriber, including other BaseActivity instances, which
        // close themselves when the code is 4099.
        EventWrapper eventWrapper = new EventWrapper(eventCode);
        EventBus.getDefault().post(eventWrapper);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMainThread(EventWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        // 4099：关闭页面事件
        if (wrapper.getEventCode() == 4099) {
            // finish has just applied the exit transition; overridePendingTransition(0, 0)
            // afterwards replaces it, so the page closes without animation.
            finish();
            overridePendingTransition(0, 0);
        } else {
            // Any other code goes to the lifecycle listeners first, then to the subclass hook
            // handleEvent.
            getPresenter().dispatchEventBus(wrapper);
            handleEvent(wrapper);
        }
    }


    /**
     * Subclass hook; called only for events whose code is not 4099, after the lifecycle listeners.
     */
    protected void handleEvent(EventWrapper wrapper) {

    }

    protected final void setLoadingState(Object targetObject, StateListener listener) {
        // Replaces any earlier manager and starts in the loading state; later show calls act on
        // this one.
        loadingManager = LoadingAndRetryManager.create(targetObject, listener);
        loadingManager.showLoading();
    }

    /**
     * 显示加载ui指示器
     */
    protected void showLoading() {
        if (loadingManager != null) {
            loadingManager.showLoading();
        }
    }

    /**
     * 显示真实的内容
     */
    public final void showContent() {
        if (loadingManager != null) {
            loadingManager.showContent();
        }
    }

    /**
     * 显示加载失败的UI反馈
     */
    public final void showError() {
        if (loadingManager != null) {
            loadingManager.showError();
        }
    }

    /**
     * 显示加载为空的UI
     */
    public final void showEmpty() {
        if (loadingManager != null) {
            loadingManager.showEmpty();
        }
    }

    /**
     * Override to return false and skip status bar coloring in onCreate.
     */
    public boolean isStatusBarTintEnabled() {
        return true;
    }

    /**
     * 根据id获取颜色值
     *
     * @param colorId
     * @return
     */
    public final int getColorById(int colorId) {
        return getResources().getColor(colorId);
    }

    /**
     * Not final, so a subclass can change the lookup; the three aliases below and the network
     * error text cached in onCreate all go through it.
     */
    public String getStringById(int stringId) {
        return getResources().getString(stringId);
    }

    public final String getResString(int stringId) {
        return getStringById(stringId);
    }

    public final String getStringRes(int stringId) {
        return getStringById(stringId);
    }

    public final String getResourceString(int stringId) {
        return getStringById(stringId);
    }

    public final int getResColor(int colorId) {
        return getColorById(colorId);
    }

    public int getBottomMargin(View view) {
        // Returns 0 when the params carry no margins, including a view with no layout params yet.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) params).bottomMargin : 0;
    }

    /**
     * 短时间提示信息
     *
     * @param message
     */
    public final void showShortToast(String message) {
        // The previous toast is cancelled first so messages replace each other instead of
        // queueing.
        cancelToast();
        toast = ToastCompat.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 长时间提示信息
     *
     * @param message
     */
    public final void showLongToast(String message) {
        cancelToast();
        toast = ToastCompat.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }


    /**
     * 判断结果：提示的优先级是：api > “网络错误” > 自定义
     * 1 结果错误码>0 并且有提示，Toast服务器给的错误提示
     * 2 没有网络时，Toast提示“网络错误”
     * 3 其余情况，提示自定义内容
     *
     * @param model
     * @param host  可以自定义提示内容
     */
    public final void showResultMessage(FailEntity model, String host) {
        cancelToast();
        String errorMessage;
        // Example: code 3 with a message shows that message; code 0 or an empty message with no
        // network shows the cached network error; with network it shows host.
        if (model != null && model.code > 0 && StringUtils.isNotEmpty(model.message)) {
            errorMessage = model.message;
        } else {
            errorMessage = !NetworkUtils.isNetworkAvailable(context) ? networkErrorMessage : host;
        }
        toast = ToastCompat.makeText(context, errorMessage, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 隐藏进度条
     */
    public void dismissProgress() {
        // Dismiss can throw if the dialog's window is already gone; the exception is printed and
        // the field is cleared either way.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    /**
     * 取消Toast
     */
    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * 开始带返回结果的Activity
     *
     * @param intent
     * @param callback
     */
    public final void startActivityWithCallback(Intent intent, OnActivityResultListener callback) {
        // Pre-increment makes the first code 801, and each call gets a code distinct from earlier
        // ones, so pending callbacks do not overwrite each other.
        requestCode++;
        activityResultCallbacks.put(requestCode, callback);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 显示进度条
     *
     * @param message
     */
    public final void showProgress(final String message) {
        // Ignored before onCreate finishes or once onDestroy starts; an existing dialog is reused
        // with the new message, otherwise a non-cancelable one is created.
        if (activityCreated) {
            try {
                if (progressDialog != null) {
                    progressDialog.setMessage(message);
                    progressDialog.show();
                } else {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setProgress(0);
                    progressDialog.setMessage(message);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Activity转场效果（默认开启）
     * <p/>
     * 单个Activity可以通过重写这个方法来决定是否启用转场效果
     *
     * @return
     */
    protected boolean shouldApplyAnimation() {
        return true;
    }

}
