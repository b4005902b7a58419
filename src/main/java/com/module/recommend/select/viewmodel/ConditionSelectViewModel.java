/*
 * Connects the repository to the screen: each call subscribes on the io scheduler, delivers on the
 * main thread and passes the subscription to doOnSubscribe(this). Loaded and reset conditions go
 * to conditionLive, and a save sets saveResultLive to true.
 */
package com.module.recommend.select.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.sollelix.android.common.mvvm.base.BaseViewModel;
import com.sollelix.android.protocols.entity.ConditionSelectListEntity;
import com.module.recommend.select.model.ConditionSelectRepository;

import io.reactivex.functions.Consumer;

public class ConditionSelectViewModel extends BaseViewModel<ConditionSelectRepository> {

    /**
     * Receives both loaded and reset conditions, so an observer sees a reset as a new condition.
     */
    public MutableLiveData<ConditionSelectListEntity> conditionLive = new MutableLiveData<>();
    public MutableLiveData<Boolean> saveResultLive = new MutableLiveData<>();

    public ConditionSelectViewModel(Application application) {
        super(application);
    }

    /**
     * The repository emits one item, which this stores in conditionLive on the main thread.
     */
    public final void loadCondition() {
        ((ConditionSelectRepository) this.model).getCondition().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(this).subscribe(new Consumer() {

            @Override
            public final void accept(Object obj) throws Exception {
                ConditionSelectViewModel.this.conditionLive.setValue((ConditionSelectListEntity) obj);
            }
        });
    }

    public final void resetCondition() {
        ((ConditionSelectRepository) this.model).resetCondition().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(this).subscribe(new Consumer() {

            @Override
            public final void accept(Object obj) throws Exception {
                ConditionSelectViewModel.this.conditionLive.setValue((ConditionSelectListEntity) obj);
            }
        });
    }

    public final void saveCondition(ConditionSelectListEntity entity) {
        ((ConditionSelectRepository) this.model).saveCondition(entity).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(this).subscribe(new Consumer() {

            @Override
            public final void accept(Object obj) throws Exception {
                // The emitted value is not read: true is posted whether the topic update succeeded
                // or failed.
                ConditionSelectViewModel.this.saveResultLive.setValue(true);
            }
        });
    }
}
