/*
 * Callback for a hot-shows load: onSuccess receives the list of HotSHowEntity items, and onFail
 * receives the failure details.
 */
package com.module.recommend.hotshows;

import com.sollelix.android.protocols.base.FailEntity;
import com.module.recommend.hotshows.entity.HotSHowEntity;

import java.util.List;

public interface HotShowsListener {
    void onSuccess(List<HotSHowEntity> list);

    void onFail(FailEntity failEntity);
}
