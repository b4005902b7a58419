/*
 * Bridges Xiaomi push to the shared push code. registerPushIfMainProcess starts registration with
 * the stored app id and key. The resulting registration id comes back through
 * onReceiveRegisterResult or onCommandResult, which pass it to updateToken; as on the FCM side,
 * only a changed id reaches PushDispatcher. Pass-through messages are turned into a data map and
 * dispatched. Notification clicks open the launcher activity with the message content as payload.
 */
package com.sollelix.android.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.sollelix.android.common.helper.lifecycle.ForegroundTracker;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小米推送的token类
 */
public class XiaomiPushReceiver extends PushMessageReceiver {
    /**
     * Maps an application package name to its [app id, app key] pair; registration reads index 0
     * and index 1.
     */
    private static Map<String, List<String>> appCredentials = new HashMap<>();
    /**
     * Static, so the change check in updateToken holds across receiver instances, unlike the
     * per-instance fields below.
     */
    private static String xiaomiToken;
    private String regId;
    private String topic;
    private String alias;
    private String userAccount;
    private String content;
    private String acceptTimeStart;
    private String acceptTimeEnd;
    private long resultCode = -1L;

    static {
        List<String> releaseCredentials = Arrays.asList("YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        appCredentials.put("com.supreshe.android", releaseCredentials);
    }

    /**
     * 只在主进程中注册小米推送
     */
    public static void registerPushIfMainProcess(Context context) {
        // The process counts as main only if a running-process entry has this pid and the
        // application's default process name. Other processes of the app return without
        // registering, so registration is not repeated per process.
        boolean mainProcess = false;
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getApplicationInfo().processName;
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                mainProcess = true;
                break;
            }
        }

        if (!mainProcess) {
            return;
        }
        List<String> credentials = appCredentials.get("com.supreshe.android");
        // Registration needs both the id and the key; a missing or shorter entry is logged
        // instead.
        if (credentials != null && credentials.size() >= 2) {
            MiPushClient.registerPush(context, credentials.get(0), credentials.get(1));
        } else {
            Logger.error("XiaoMiPush", "app_id and app_key not found -- " + context.getPackageName());
        }
    }

    /**
     * Same rule as the FCM token: null becomes empty, and only a change is forwarded, tagged
     * "xiaomi".
     */
    private static void updateToken(String token) {
        if (token == null) {
            token = "";
        }
        if (!token.equals(xiaomiToken)) {
            xiaomiToken = token;
            PushDispatcher.onTokenRegistered(token, "xiaomi");
        }
    }

    @Override
    public void onRequirePermissions(final Context context, String[] permission) {
        super.onRequirePermissions(context, permission);
    }

    /**
     * 透传消息
     */
    @Override
    public void onReceivePassThroughMessage(final Context context, final MiPushMessage message) {
        // Only the first non-empty value among topic, alias and user account is recorded, checked
        // in that order.
        content = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }
        Map<String, String> data = message.getExtra();
        // Copied before the message id, title and body are added under xiaomi.* keys, which
        // onBackgroundMessage reads to build the notification.
        data = new HashMap<>(data);
        data.put("xiaomi.message_id", message.getMessageId());
        data.put("xiaomi.notification_title", message.getTitle());
        data.put("xiaomi.notification_body", message.getContent());
        if (!ForegroundTracker.getInstance().isForeground()) {
            PushDispatcher.onForegroundMessage("xiaomi", data);
        } else {
            PushDispatcher.onBackgroundMessage(context, "xiaomi", data);
        }
    }


    /**
     * 点击推送消息
     */
    @Override
    public void onNotificationMessageClicked(final Context context, final MiPushMessage message) {
        content = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }
        Map<String, String> results = message.getExtra();

        // Without a resolvable launcher activity there is nothing to open, so the click is
        // ignored.
        String launcherClz = ScreenUtils.getLauncherActivityName(context);
        if (StringUtils.isEmpty(launcherClz)) {
            return;
        }

        // The content becomes the payload extra, and every Xiaomi extra is then copied on as a
        // string extra. An extra named payload would replace the content set here.
        Intent intent = NotificationHelper.buildClickIntent(context, message.getContent());
        if (results != null) {
            for (Map.Entry<String, String> result : results.entrySet()) {
                intent.putExtra(result.getKey(), result.getValue());
            }
        }
        context.startActivity(intent);
    }

    /**
     * 通知消息到达
     */
    @Override
    public void onNotificationMessageArrived(final Context context, final MiPushMessage message) {
        // Arrival only records the target fields; nothing is dispatched or shown.
        content = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }
    }

    @Override
    public void onCommandResult(final Context context, final MiPushCommandMessage message) {
        // Arguments are positional. The first holds the registration id, alias or topic. The
        // second is used only as the end time for accept-time.
        final String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdAlias = (arguments != null && arguments.size() > 0) ?
                arguments.get(0) : null;
        String topic = (arguments != null && arguments.size() > 1) ?
                arguments.get(1) : null;

        // Result code 0 means success. A failed register here leaves the cached token unchanged,
        // whereas onReceiveRegisterResult forwards an empty token.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                this.regId = cmdAlias;
                updateToken(regId);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                this.alias = cmdAlias;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                this.alias = cmdAlias;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                this.topic = cmdAlias;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                this.topic = cmdAlias;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                this.acceptTimeStart = cmdAlias;
                this.acceptTimeEnd = topic;
            }
        }
    }

    /**
     * Both this method and onCommandResult handle register, and the change check in updateToken
     * keeps a repeated id from being uploaded twice. A failure forwards an empty token unless the
     * cache is already empty.
     */
    @Override
    public void onReceiveRegisterResult(final Context context, final MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
                updateToken(regId);
            } else {
                updateToken("");
            }
        }
    }
}
