/*
 * Holds only interfaces that tie the nearby screen's view, presenter and callbacks together. A
 * view is handed its presenter and receives the loaded NearbyListEntity, and errors are reported
 * through a no-argument onError.
 */
package com.module.recommend.nearby;

import com.sollelix.android.common.delegate.callback.Callback2;
import com.module.recommend.nearby.entity.NearbyListEntity;

public final class NearbyContract {

    public interface NearbyListCallback extends Callback2<NearbyErrorListener> {
        void onSuccess(NearbyListEntity result);
    }

    public interface NearbyView {
        void setPresenter(NearbyPresenter presenter);

        void onSuccess(NearbyListEntity entity);
    }

    /** Its onError() starts a load of the nearby list. */
    public interface NearbyPresenter {
        void onError();
    }

    public interface NearbyErrorListener {
        void onError();
    }
}
