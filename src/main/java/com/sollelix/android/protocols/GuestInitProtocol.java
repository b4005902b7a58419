/*
 * Registers the device as a guest with the server and reports the outcome through
 * GuestInitCallback. setListener stores the listener and hands requestInit to TaskManager.
 * requestInit arms a 60-second Timer, collects device identifiers, environment flags and the
 * channel into a SortedMap, and requests the guest init endpoint. A completed request, successful
 * or not, cancels the timer. On success the code stores the review flag, the guest id and name
 * (only when no id is stored yet) and the i18n data, then notifies the listener and reports the
 * elapsed time. If the timer fires first, the listener receives a timeout failure.
 */
package com.sollelix.android.protocols;

import android.text.TextUtils;

import com.sollelix.android.common.helper.LogHelper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.manager.TaskManager;
import com.sollelix.android.common.mvvm.base.BaseApplication;
import com.sollelix.android.common.utils.DeviceInfo;
import com.sollelix.android.common.utils.DeviceUtils;
import com.sollelix.android.common.utils.RootDetector;
import com.sollelix.android.common.utils.SharedPrefsUtil;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.VirtualAppDetector;
import com.sollelix.android.common.utils.VirtualDetector;
import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.GuestIdentity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.base.SortedMap;
import com.sollelix.android.protocols.entity.AppInitEntity;
import com.sollelix.android.statistics.LogParams;
import com.sollelix.android.statistics.StatisticsReporter;

import java.util.Timer;
import java.util.TimerTask;

public class GuestInitProtocol extends BaseProtocol {

    static final String TAG = GuestInitProtocol.class.getSimpleName();

    /**
     * Pending timeout for the latest requestInit call; null when none is armed.
     */
    private Timer timeoutTimer = null;

    /**
     * Read by notifyFailure and by the success path, and each of them skips the call when the
     * listener is null.
     */
    GuestInitCallback listener;

    /**
     * The listener is assigned before requestInit is queued so that the request's callbacks can
     * reach it; each call starts another request.
     */
    public final void setListener(GuestInitCallback listener) {
        this.listener = listener;
        TaskManager.getInstance().execute(() -> requestInit());
    }

    private void notifyFailure(FailEntity error) {
        if (listener != null) {
            listener.onFailure(error);
        }
    }

    /**
     * Sets the field to null after cancelling, so a second call does nothing.
     */
    final void cancelTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    private void requestInit() {
        // Timeout in milliseconds, 60000 being 60 s; the value also appears in the failure
        // message, as "timeout 60000".
        int timeout = 60000;
        // Cancelling first means a repeated call replaces the earlier timer instead of leaving two
        // timers that both fire.
        cancelTimer();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, so the listener's onFailure can be
                // called from that thread.
                notifyFailure(new FailEntity(-1, "timeout " + timeout));
            }
        }, timeout);

        String dispatcher = ServerUrls.getCloudacUrl();

        if (TextUtils.isEmpty(dispatcher)) {
            notifyFailure(new FailEntity(-1, ""));
            return;
        }

        DeviceInfo deviceInfo = new DeviceInfo(AppHelper.getContext());

        String androidId = deviceInfo.getAndroidId();
        String imei = deviceInfo.getImei();
        String mac = DeviceInfo.getMacAddress();
        String gsfId = deviceInfo.getGsfAndroidId();
        String pseduoId = DeviceInfo.getDeviceUuid();

        String version = deviceInfo.getAppVersion();
        String is_screen = "0";
        // f_start is "1" on first launch and "0" otherwise.
        if (DeviceUtils.isFirstLaunch()) {
            is_screen = "1";
        }
        // Each detector result is sent as "1" or "0", and is_hook is always "0".
        String isVirtual = VirtualDetector.isVirtual() ? "1" : "0";
        String isVirtualAPP = VirtualAppDetector.isVirtualApp() ? "1" : "0";
        String isRoot = RootDetector.isRooted() ? "1" : "0";
        String isHook = "0";

        // The channel parameter carries the application's sessionToken.
        String channel = BaseApplication.sessionToken;

        SortedMap sortedMap = new SortedMap();
        sortedMap.put("nnid4", androidId);
        sortedMap.put("nnid2", imei);
        sortedMap.put("nnid5", mac);
        sortedMap.put("gsf_id", gsfId);
        sortedMap.put("pseduo_id", pseduoId);
        sortedMap.put("app_version", version);
        sortedMap.put("f_start", "" + is_screen);
        sortedMap.put("is_virt", "" + isVirtual);
        sortedMap.put("is_virtapp", "" + isVirtualAPP);
        sortedMap.put("is_root", "" + isRoot);
        sortedMap.put("is_hook", "" + isHook);

        sortedMap.put("channel", channel);
        sortedMap.put("nonopara", LogParams.encodedQuery(AppHelper.getContext()));

        String url = dispatcher + "/mohang/gappserv/guest/init";

        // The start time is taken before the request, so costTime covers the round trip plus
        // parsing.
        long startMillis = System.currentTimeMillis();
        requestMap(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                // The timer is cancelled before parsing, so a parse failure is not followed by a
                // second, timeout failure.
                cancelTimer();
                AppInitEntity appInitEntity = parseEntity(resultEntity.getBody(), AppInitEntity.class);
                // A missing entity or an empty guest_id counts as failure and is reported to
                // statistics as "fail2".
                if (appInitEntity == null || !StringUtils.isNotEmpty(appInitEntity.guest_id)) {
                    StatisticsReporter.reportTempEvent(AppHelper.getContext(), "app", "launch", "guestInit", null, null, "fail2");
                    notifyFailure(new FailEntity(-1, "appInitEntity or appInitEntity.guest_id is null"));
                } else {
                    // Only in_review == 1 counts as in review; any other value stores false.
                    boolean isInReview = appInitEntity.in_review == 1;
                    SharedPrefsUtil.putValue(AppHelper.getContext(), "SP_IS_PACKAGE_ON_TEST", isInReview);

                    String guestIdOld = GuestIdentity.getInstance().getGuestId();
                    // An id that is already stored is kept, and the guest name is set only
                    // together with a new id.
                    if(TextUtils.isEmpty(guestIdOld)){
                        GuestIdentity.getInstance().setGuestId(appInitEntity.guest_id);
                        LogHelper.Logger.debug(TAG,"onSuccess guest_id 1="+appInitEntity.guest_id);

                        GuestIdentity.getInstance().setGuestName(appInitEntity.guestname);
                    }
                    LogHelper.Logger.debug(TAG,"onSuccess guest_id 2="+guestIdOld);

                    // i18n data is overwritten on every successful response, even when the stored
                    // guest id was kept.
                    GuestIdentity.getInstance().setH5I18nProtocols(appInitEntity.i18n);

                    if (listener != null) {
                        listener.onSuccess();
                    }

                    long currentTimeMillis = System.currentTimeMillis();
                    long costTime = currentTimeMillis - startMillis;
                    LogHelper.Logger.debug(TAG,"doAppInit cost:"+costTime);
                    StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "app", "launch", "guestInit", null, null, "success", costTime);
                }
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                LogHelper.Logger.debug(TAG,"onFailure failEntity code:"+failEntity.code +" message:"+failEntity.message);
                // Cancelling before notifying means the listener gets this failure and not a later
                // timeout.
                cancelTimer();
                notifyFailure(failEntity);
                String msg = "onFailure failEntity code:"+failEntity.code +" message:"+failEntity.message;
                StatisticsReporter.reportTempEvent(AppHelper.getContext(), "app", "launch", "guestInit","fail",null,msg);
            }
        });
    }

    /**
     * onSuccess carries no data; the results are read afterwards from GuestIdentity and shared
     * preferences.
     */
    public interface GuestInitCallback {

        void onSuccess();

        void onFailure(FailEntity errorEntity);
    }
}
