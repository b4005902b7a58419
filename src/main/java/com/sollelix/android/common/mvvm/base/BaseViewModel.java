/*
 * Base view model holding the LiveData channels that the base activity and fragment observe. It
 * also holds a model instance built from its first type argument and a disposable container
 * cleared in onCleared. Lifecycle callbacks arrive as empty hooks, EventBus events are forwarded
 * to handleEvent, and throttleClick drops repeated clicks per key.
 */
package com.sollelix.android.common.mvvm.base;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.protocols.base.FailEntity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseViewModel<M> extends AndroidViewModel implements IBaseViewModel {

    private static final String TAG = BaseViewModel.class.getSimpleName();

    //进度条消息
    public MutableLiveData<String> progressMessage = new MutableLiveData<>();
    //是否需要消除进度条
    public MutableLiveData<Boolean> dismissProgress = new MutableLiveData<>();
    //页面数据通知界面
    public MutableLiveData<Map<String, Object>> resultData = new MutableLiveData<>();
    //关闭页面
    public MutableLiveData<Boolean> finishPage = new MutableLiveData<>();
    //按钮点击(返回上一页面)
    public MutableLiveData<Boolean> backPressed = new MutableLiveData<>();
    //Toast消息
    public MutableLiveData<String> toastMessage = new MutableLiveData<>();
    //ErrorInfo
    public MutableLiveData<FailEntity> errorInfo = new MutableLiveData<>();
    /**
     * 作用于同一页面的相同点击事件防抖
     */
    private Map<String, Long> lastClickTimes = new HashMap<>();

    /**
     * setValue must run on the main thread, whereas the two methods below use postValue and may be
     * called from any thread.
     */
    public final void setErrorInfo(FailEntity errorInfo) {
        this.errorInfo.setValue(errorInfo);
    }

    public final void showProgressMessage(String message) {
        this.progressMessage.postValue(message);
    }

    public final void showToast(String message) {
        this.toastMessage.postValue(message);
    }

    protected M model;

    //生命周期
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onAny(LifecycleOwner owner, Lifecycle.Event event) {

    }

    /********事件处理********/
    private CompositeDisposable disposables;

    public BaseViewModel(Application application) {
        super(application);
        // model is null when the subclass gives no type argument or the type cannot be built; see
        // createModel.
        model = (M) BaseViewModel.createModel(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public void accept(Object disposable) throws Exception {
        addDisposable((Disposable) disposable);
    }

    protected final void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    protected void handleEvent(EventWrapper event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMainThread(EventWrapper event) {
        handleEvent(event);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposables != null) {
            //释放订阅
            disposables.clear();
        }

        Log.d(TAG, "onCleared " + this.getClass().getSimpleName());
    }

    /**
     * Instantiates type argument 0 of the direct generic superclass through its no-argument
     * constructor, so LoginViewModel extends BaseViewModel<LoginModel> yields new LoginModel(). A
     * raw superclass, a missing accessible constructor or a type not implementing BaseModel ends
     * in the catch.
     */
    private static BaseModel createModel(Object object) {
        try {
            return (BaseModel) ((Class) ((ParameterizedType) object.getClass().getGenericSuperclass()).getActualTypeArguments()[0]).newInstance();
        } catch (Exception e) {
            Logger.errorWithCaller("", e);
            return null;
        }
    }

    public final void throttleClick(String key, Runnable action) {
        //作用于同一页面的相同点击事件防抖
        Long lastTime = this.lastClickTimes.get(key);
        long now = ScreenUtils.getServerTime();
        // Per key, a click is dropped if it comes within 5000 ms of the last accepted one. If a
        // click is accepted at 10000, one at 13000 is ignored, and one at 15000 runs and becomes
        // the new reference. Time comes from ScreenUtils.getServerTime, and keys stay in the map
        // for the view model's lifetime.
        if (lastTime != null && now - lastTime < 5000L) {
            //5秒内重复点击，忽略
        } else {
            this.lastClickTimes.put(key, now);
            action.run();
        }

    }

}
