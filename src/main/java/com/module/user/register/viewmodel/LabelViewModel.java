/*
 * Loads the label list when the view model is created and saves an edited list on request. Both
 * requests show a loading message first, run on an io thread and deliver to the main thread.
 * Either outcome dismisses the progress. The repository stream emits either a FailEntity, which
 * becomes a toast with its code and message, or the payload, which feeds labelList or saveSuccess.
 */
package com.module.user.register.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.sollelix.android.common.mvvm.base.BaseViewModel;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.entity.LableItem;
import com.module.user.UserResources;
import com.module.user.register.api.LabelRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 标签设置
 */

public class LabelViewModel extends BaseViewModel<LabelRepository> {
    /**
     * Set with setValue from the main-thread subscriber; holds null until the first successful
     * fetch.
     */
    public MutableLiveData<List<LableItem>> labelList = new MutableLiveData<>();
    /**
     * Only ever posted true, after a save that did not return a FailEntity.
     */
    public MutableLiveData<Boolean> saveSuccess = new MutableLiveData<>();
    
    public LabelViewModel(Application application) {
        super(application);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // 获取标签列表
        showProgressMessage(getApplication().getString(UserResources.Strings.loading));
        // doOnSubscribe(this) hands the subscription to this view model, which serves as the
        // consumer.
        model.fetchLabels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this)
                .subscribe(result -> {
                    if ( result instanceof FailEntity ){
                        FailEntity e = (FailEntity) result;
                        dismissProgress.postValue(true);
                        showToast(getApplication().getString(UserResources.Strings.requestFailed)+" code:"+e.code+" message:"+e.message);
                    } else {
                        // The progress is dismissed on success as well; on failure a toast is also
                        // shown.
                        dismissProgress.postValue(true);
                        // Any result that is not a FailEntity is taken to be the label list; the
                        // cast is unchecked.
                        List<LableItem> lables = (List<LableItem>)result;
                        labelList.setValue(lables);
                    }
                });
    }

    /**
     * 保存标签列表
     */
    public final void saveLabels(List<LableItem> list) {
        showProgressMessage(getApplication().getString(UserResources.Strings.loading));
        model.saveLabels(list)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(this)
                .subscribe(result -> {
                    if ( result instanceof FailEntity ){
                        FailEntity e = (FailEntity) result;
                        dismissProgress.postValue(true);
                        showToast(getApplication().getString(UserResources.Strings.requestFailed)+" code:"+e.code+" message:"+e.message);
                    } else {
                        dismissProgress.postValue(true);
                        saveSuccess.postValue(true);
                    }
                });
    }
}
