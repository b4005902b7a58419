/*
 * Holds a greet count and the latest greet-success entity as LiveData for observers, plus its own
 * GreetingRepository; nothing in this class writes either value.
 */
package com.module.recommend.greeting;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.sollelix.android.common.mvvm.base.BaseViewModel;
import com.module.recommend.greeting.entity.GreetSuccessEntity;

public class GreetingViewModel extends BaseViewModel {

    public MutableLiveData<Long> greetCount = new MutableLiveData<>();
    public MutableLiveData<GreetSuccessEntity> greetSuccess = new MutableLiveData<>();
    private GreetingRepository repository = new GreetingRepository();

    public GreetingViewModel(Application application) {
        super(application);
    }
}
