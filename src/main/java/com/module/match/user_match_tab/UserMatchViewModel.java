/*
 * Holds the tab's state: a LiveData list of MatchRecommendEntity items, which starts with no
 * value, and an AtomicBoolean loading flag, which starts false.
 */
package com.module.match.user_match_tab;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.mvvm.base.BaseViewModel;
import com.sollelix.android.protocols.entity.MatchRecommendEntity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserMatchViewModel extends BaseViewModel {
    public MutableLiveData<List<MatchRecommendEntity>> matchList;
    private AtomicBoolean loading;

    public UserMatchViewModel(Application application) {
        super(application);
        this.matchList = new MutableLiveData<>();
        this.loading = new AtomicBoolean(false);
    }

    /**
     * The empty body means every event delivered here is ignored.
     */
    @Override
    protected final void handleEvent(EventWrapper eventWrapper) {
    }
}
