/*
 * Builds and shows the tray notification for a push, and the Intent used when it is tapped.
 * showNotification creates the channel on Android O and later, wraps buildClickIntent in a
 * PendingIntent, and posts under one fixed notification id, so each new push replaces the previous
 * one. The click Intent opens the launcher activity with the raw payload string as its "payload"
 * extra, which EnterPageHelper.handleNotificationIntent later reads.
 */
package com.sollelix.android.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.utils.ScreenUtils;

public final class NotificationHelper {
    public static void showNotification(Context context, String notificationId, String title, String content,
                                        String payload) {
        String channelId = null;
        // Channels exist only from API 26. There the fixed "message" channel is created on every
        // call, with maximum importance, vibration and private lock-screen visibility. Below API
        // 26 channelId stays null, and the compat builder ignores it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 使用固定的渠道id
            channelId = "message";
            NotificationChannel mChannel = new NotificationChannel(channelId, "message", NotificationManager.IMPORTANCE_MAX);
            mChannel.setDescription("");
            mChannel.enableVibration(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // The expanded view shows the title as its heading and the content as its summary, with
        // empty big text.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                .bigText("")
                .setBigContentTitle(title)
                .setSummaryText(content);

        Intent openIntent = buildClickIntent(context, payload);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addNextIntent(openIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each new notification overwrite the extras
        // of the same PendingIntent, so a tap delivers only the latest payload. FLAG_IMMUTABLE is
        // required when targeting API 31 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setStyle(style)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(getLoginIconResId(context))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), getLoginIconResId(context)))
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setColor(ContextCompat.getColor(context, AppResources.ColorRes.notificationColor))
                .setCategory("msg")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        Notification notification = notificationBuilder.build();
        NotificationManagerCompat.from(context).notify(8888, notification);
    }

    /**
     * Looks up the icon by resource name at runtime, trying host_app_login_icon and then
     * user_app_login_icon. getIdentifier returns 0 for a missing name, so 0 comes back if neither
     * exists.
     */
    private static int getLoginIconResId(Context context) {
        int launcherRes = context.getResources().getIdentifier("host_app_login_icon", "drawable", context.getPackageName());
        if (launcherRes <= 0) {
            launcherRes = context.getResources().getIdentifier("user_app_login_icon", "drawable", context.getPackageName());
        }
        return launcherRes;
    }

    /**
     * 构建点击Intent，用于通知类的跳转
     */
    public static Intent buildClickIntent(Context context, String payload) {
        Intent openIntent = new Intent();
        // Explicit launcher component. NEW_TASK is needed because callers such as a broadcast
        // receiver start it from a non-Activity context. CLEAR_TOP brings an existing instance
        // forward instead of stacking another copy.
        openIntent.setClassName(context.getPackageName(), ScreenUtils.getLauncherActivityName(context));
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openIntent.putExtra("payload", payload);
        return openIntent;
    }
}
