/*
 * Sends a registration request with name, age and gender, then toasts either the failure code and
 * message or a success text, posting true to registerSuccess on success. The request runs on an io
 * thread and is observed on the main thread; unlike label loading it shows no progress message.
 */
package com.module.user.register.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.mvvm.base.BaseViewModel;
import com.sollelix.android.protocols.base.FailEntity;
import com.module.user.UserResources;
import com.module.user.register.api.RegisterRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RegisterViewModel extends BaseViewModel<RegisterRepository> {
    /**
     * Declared raw, so observers receive Object; only true is ever posted.
     */
    public MutableLiveData registerSuccess = new MutableLiveData<Boolean>();
    
    public RegisterViewModel( Application application) {
        super(application);
    }
    
    /**
     * Events delivered to this view model are ignored.
     */
    @Override
    protected final void handleEvent(EventWrapper event) {
    }
    
    public final void register(String name,int age,int gender){
        model.register(name,age,gender)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this)
                .subscribe(result -> {
                    if (result instanceof FailEntity) {
                        FailEntity e = (FailEntity) result;
                        showToast(getApplication().getString(UserResources.Strings.requestFailed) + " code:" + e.code + " message:" + e.message);
                    } else {
                        showToast(getApplication().getString(UserResources.Strings.registerSuccess));
                        registerSuccess.postValue(true);
                    }
                });
    }
}
