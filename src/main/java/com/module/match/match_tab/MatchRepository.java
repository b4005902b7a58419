/*
 * Wraps the callback-based UserProtocol calls that read and change the anchor online status in
 * RxJava Observables. Each Observable starts its request only when subscribed and emits the
 * outcome as a plain Object, either a FailEntity or the success value, so failures arrive through
 * onNext rather than onError. Subscribers therefore branch on the runtime type, as MatchViewModel
 * does.
 */
package com.module.match.match_tab;

import com.sollelix.android.common.mvvm.base.BaseModel;
import com.sollelix.android.protocols.UserProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.entity.OnlineStateEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class MatchRepository implements BaseModel {

    /**
     * One UserProtocol instance serves both requests.
     */
    UserProtocol repository = new UserProtocol();

    // Emits a FailEntity on failure, otherwise the OnlineStateEntity.
    public final Observable<Object> getOnlineStatus() {
        // The request runs inside subscribe, so each new subscription sends a new query.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            public final void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                repository.getAnchorOnlineStatus(new UserProtocol.AnchorStatusCallback() {
                    @Override
                    public final void onFailure(FailEntity fail) {
                        // A failure is emitted as an ordinary item; the subscriber tells it apart
                        // by type.
                        emitter.onNext(fail);
                    }

                    @Override
                    public final void onSuccess(OnlineStateEntity onlineState) {
                        emitter.onNext(onlineState);
                    }
                });
            }
        });
    }

    // Emits a FailEntity on failure, otherwise Boolean.TRUE.
    public final Observable<Object> updateOnlineStatus(final String status) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            public final void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                // The status string is passed through unchanged; MatchFragment sends "online" or
                // "hiding".
                repository.updateAnchorOnlineStatus(status, new UserProtocol.AnchorStatusUpdateCallback() {
                    @Override
                    public final void onFailure(FailEntity fail) {
                        emitter.onNext(fail);
                    }

                    @Override
                    public final void onSuccess() {
                        // Boolean.TRUE only marks success; MatchViewModel treats any
                        // non-FailEntity item as success.
                        emitter.onNext(Boolean.TRUE);
                    }
                });
            }
        });
    }
}
