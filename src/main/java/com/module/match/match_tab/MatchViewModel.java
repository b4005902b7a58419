/*
 * Holds the match tab's online status and runs the status requests through MatchRepository. The
 * constructor queries the current status at once, publishing it in statusLiveData or showing a
 * failure toast; updateOnlineStatus sends a change and reports the outcome with a toast and with
 * the caller's ActionCallback. Both pipelines run the request on the io scheduler and deliver
 * results on the main thread, where LiveData.setValue and the view-touching callbacks must run.
 */
package com.module.match.match_tab;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.mvvm.base.BaseViewModel;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.entity.OnlineStateEntity;
import com.module.match.MatchResIds;

import io.reactivex.functions.Consumer;

public class MatchViewModel extends BaseViewModel<MatchRepository> {

    /**
     * Reports the outcome of one update call; it is invoked on the main thread after the toast is
     * shown.
     */
    public interface ActionCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Holds the raw status string from the server; MatchFragment treats "online" as online and any
     * other non-null value as not.
     */
    public MutableLiveData<String> statusLiveData = new MutableLiveData<>();

    public MatchViewModel(Application application) {
        super(application);
        // doOnSubscribe(this) hands the subscription's Disposable to this view model, which serves
        // as the consumer.
        model.getOnlineStatus().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(this).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object result) throws Exception {
                // 错误的处理
                if (result instanceof FailEntity) {
                    FailEntity fail = (FailEntity) result;
                    // The toast joins the requestFailed text with the code and message, e.g. code
                    // 500 and message "timeout" give "<requestFailed text> code:500
                    // message:timeout".
                    showToast(getApplication().getString(MatchResIds.StringIds.requestFailed) + " code:" + fail.code + " message:" + fail.message);
                } else if (result instanceof OnlineStateEntity) {
                    // Any other result type is ignored, so statusLiveData keeps its previous
                    // value.
                    OnlineStateEntity onlineStateEntity = (OnlineStateEntity) result;
                    statusLiveData.setValue(onlineStateEntity.anchor_online_status);
                }
            }
        });
    }

    public final void updateOnlineStatus(String status, final ActionCallback callback) {
        model.updateOnlineStatus(status).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(this).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object result) throws Exception {
                // 错误的处理
                if (result instanceof FailEntity) {
                    FailEntity fail = (FailEntity) result;
                    showToast(getApplication().getString(MatchResIds.StringIds.requestFailed) + " code:" + fail.code + " message:" + fail.message);
                    // With a null callback the toast is the only report of the outcome.
                    if (callback != null) {
                        callback.onFailure();
                    }
                } else {
                    // Every non-FailEntity result counts as success; the repository emits
                    // Boolean.TRUE here.
                    showToast(getApplication().getString(MatchResIds.StringIds.requestSucceeded));
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }
        });
    }

    /**
     * No events are handled by this view model.
     */
    @Override
    protected final void handleEvent(EventWrapper wrapper) {

    }
}
