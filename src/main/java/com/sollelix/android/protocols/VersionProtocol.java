/*
 * Asks the server whether a newer app version exists, sending the current version name and the
 * caller's appType. The parsed VersionCheckEntity, or the request failure, is passed to
 * VersionCallback.
 */
package com.sollelix.android.protocols;

import android.text.TextUtils;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.DeviceInfo;
import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.base.SortedMap;
import com.sollelix.android.protocols.entity.VersionCheckEntity;

public final class VersionProtocol extends BaseProtocol {

    public void checkVersion(String appType, final VersionCallback callback) {
        String baseUrl = ServerUrls.getCloudacUrl();

        // With no base URL the method returns without calling the callback, so in that case the
        // caller gets no response at all.
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        // The current version is read from a DeviceInfo built on the context that AppHelper
        // provides.
        DeviceInfo deviceInfo = new DeviceInfo(AppHelper.getContext());
        String version = deviceInfo.getAppVersion();

        SortedMap sortedMap = new SortedMap();
        sortedMap.put("cur_ver", version);
        sortedMap.put("app_type", appType);

        String url = baseUrl + "/mohang/gappserv/app/checkVersion";
        requestMap(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                // This local shadows the outer version string; the entity is passed on even if
                // parsing returns null.
                VersionCheckEntity version = parseEntity(resultEntity.getBody(), VersionCheckEntity.class);
                if (callback != null) {
                    callback.onSuccess(version);
                }
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                if (callback != null) {
                    callback.onFailure(failEntity);
                }
            }
        });
    }

    public interface VersionCallback {
        void onSuccess(VersionCheckEntity version);
        void onFailure(FailEntity failEntity);
    }
}
