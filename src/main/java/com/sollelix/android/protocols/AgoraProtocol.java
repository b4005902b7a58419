/*
 * Requests Agora session data from the cloud server: getAgoraToken fetches token parameters and
 * getChannelStatus fetches the status of a channel. Both read the cloud base URL from ServerUrls
 * and do nothing when it is empty. They put the same device fields into a SortedMap and post it
 * through the base class's requestMap. Results arrive asynchronously on an anonymous
 * ProtocolCallback, which parses the body into an entity and forwards it, or forwards the failure,
 * to the caller's callback if one was given.
 */
package com.sollelix.android.protocols;

import android.text.TextUtils;

import com.sollelix.android.common.device.hardware.StorageSizeUtils;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.DeviceInfo;
import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.base.SortedMap;
import com.sollelix.android.protocols.entity.AgoraParamEntity;
import com.sollelix.android.protocols.entity.PushChannelStatusEntity;

public final class AgoraProtocol extends BaseProtocol {
    public final void getAgoraToken(final String channelId, final AgoraTokenCallback callback) {
        String svrUrl = ServerUrls.getCloudacUrl();
        // With no cloud URL the method returns silently and never invokes the callback, so a
        // caller waiting on it gets no result.
        if (TextUtils.isEmpty(svrUrl)) {
            return;
        }

        // The instance is needed only for getAppVersion; the other device fields come from static
        // getters.
        DeviceInfo deviceInfo = new DeviceInfo(AppHelper.getContext());
        String osVersion = DeviceInfo.getOsVersion();
        String brand = DeviceInfo.getBrand();
        String model = DeviceInfo.getModel();
        String appVersion = deviceInfo.getAppVersion();

        SortedMap params = new SortedMap();
        params.put("os_platform", "android");
        params.put("os_version", osVersion);
        // Brand and model are joined with no separator.
        params.put("device_model", brand + model);
        params.put("app_version", appVersion);
        // Integer division by 1048576 truncates, so a total of 3,221,225,472 is sent as "3072".
        params.put("device_ram", String.valueOf(StorageSizeUtils.getTotalMemory(AppHelper.getContext()) / (1024 * 1024)));
        params.put("cpu_type", StorageSizeUtils.getCpuType());
        // The channel id is optional here: a null or empty id leaves the key out of the request.
        if (!TextUtils.isEmpty(channelId)) {
            params.put("argoa_channel_id", channelId);
        }

        String url = svrUrl +"/mohang/gappserv/live/getArgoaToken";
        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onFailure(FailEntity failEntity) {
                if (callback != null) {
                    callback.onError(failEntity);
                }
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                // The parsed entity goes to onSuccess as returned, with no null check.
                AgoraParamEntity agoraParam = parseEntity(resultEntity.getBody(), AgoraParamEntity.class);
                if (callback != null) {
                    callback.onSuccess(agoraParam);
                }
            }
        });
    }

    public final void getChannelStatus(String channelId, final ChannelStatusCallback callback) {
        String svrUrl = ServerUrls.getCloudacUrl();
        if (TextUtils.isEmpty(svrUrl)) {
            return;
        }

        DeviceInfo deviceInfo = new DeviceInfo(AppHelper.getContext());
        String osVersion = DeviceInfo.getOsVersion();
        String brand = DeviceInfo.getBrand();
        String model = DeviceInfo.getModel();
        String appVersion = deviceInfo.getAppVersion();

        SortedMap params = new SortedMap();
        params.put("os_platform", "android");
        params.put("os_version", osVersion);
        params.put("device_model", brand + model);
        params.put("app_version", appVersion);
        params.put("device_ram", String.valueOf(StorageSizeUtils.getTotalMemory(AppHelper.getContext()) / (1024 * 1024)));
        params.put("cpu_type", StorageSizeUtils.getCpuType());
        // Unlike the optional channel id in getAgoraToken, this key is added even when channelId
        // is null or empty.
        params.put("channel_id", channelId);

        String url = svrUrl + "/mohang/gappserv/agora/channel/status";
        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onFailure(FailEntity failEntity) {
                if (callback != null) {
                    callback.onError(failEntity);
                }
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                PushChannelStatusEntity channelStatusEntity = parseEntity(resultEntity.getBody(), PushChannelStatusEntity.class);
                if (callback != null) {
                    callback.onSuccess(channelStatusEntity);
                }
            }
        });
    }

    /**
     * Receives either the request failure or the parsed token parameters.
     */
    public interface AgoraTokenCallback {
        void onError(FailEntity failEntity);
        void onSuccess(AgoraParamEntity param);
    }

    /**
     * Receives either the request failure or the parsed channel status.
     */
    public interface ChannelStatusCallback {
        void onError(FailEntity failEntity);
        void onSuccess(PushChannelStatusEntity channelStatus);
    }
}
