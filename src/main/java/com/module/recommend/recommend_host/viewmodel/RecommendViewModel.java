/*
 * Holds the recommend anchor list as LiveData and drives its paging. refresh resets to page 1,
 * asks the model for the list and publishes the result or the error. loadMore only advances the
 * page and publishes a new, empty RecommendAnchorList without making any request.
 */
package com.module.recommend.recommend_host.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.sollelix.android.common.mvvm.base.BaseViewModel;
import com.sollelix.android.protocols.HomeProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.entity.RecommendAnchorList;
import com.module.recommend.recommend_host.presenter.RecommendHostPresenter;

public class RecommendViewModel extends BaseViewModel<RecommendHostPresenter> {
    /**
     * Current page, counted from 1; it stays 0 until refresh is called.
     */
    private int page;

    public RecommendViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<RecommendAnchorList> anchorList = new MutableLiveData<>();

    public void refresh() {
        this.page = 1;
        fetchPage(this.page);
    }

    public void loadMore() {
        this.page++;
        fetchPage(this.page);
    }

    private void fetchPage(int page) {
        // Example: refresh then loadMore gives page 2, which takes this branch, so no request
        // reaches the model.
        if (page > 1) {
            RecommendAnchorList entity = new RecommendAnchorList();
            anchorList.setValue(entity);
        } else {
            requestAnchors();
        }
    }

    private void requestAnchors() {
        // On success the new list replaces anchorList's value; on failure the error goes to
        // setErrorInfo and the last list stays in place.
        model.loadList(new HomeProtocol.RecommendCallback() {
            @Override
            public void onSuccess(RecommendAnchorList response) {
                anchorList.setValue(response);
            }

            @Override
            public void onFailure(FailEntity failResult) {
                setErrorInfo(failResult);
            }
        });
    }
}
