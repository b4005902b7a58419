/*
 * Handles the Play Store install-referrer broadcast. It reports all string extras as one
 * "key=value&" text, stores the referrer and its arrival time in prefs on a background task, and
 * passes the referrer to ReferrerParser.trackReferrer to derive a channel. It then forwards the
 * same intent object to the other receivers in this package that are declared for that action.
 * Each one is instantiated reflectively and called on the current thread. The class skips itself
 * and one named third-party receiver.
 */
package com.quamelio.sollelix.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.sollelix.android.common.manager.TaskManager;
import com.sollelix.android.common.settings.SpManager;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.statistics.StatisticsReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Captures the Google play "install referrer Intent", records the referrer
 * and passes the intent on to the other broadcast receivers of the same package.
 */
public class MultipleInstallBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            // The marker is written into the same Intent that is forwarded. A receiver that hands
            // it back here returns at once instead of reporting twice.
            if (intent.getBooleanExtra("HAS_HANDLED", false)) {
                return;
            }
            intent.putExtra("HAS_HANDLED", Boolean.TRUE);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                StringBuilder extrasSBuilder = new StringBuilder();
                String separator = "&";
                for (String key : extras.keySet()) {
                    // getString gives null for non-String values, so those extras are skipped. The
                    // Boolean HAS_HANDLED marker is skipped this way.
                    String value = extras.getString(key);
                    if (StringUtils.isNotEmpty(key)
                            && StringUtils.isNotEmpty(value)) {
                        // Each pair ends with "&". For example, a single extra referrer=abc yields
                        // "referrer=abc&".
                        extrasSBuilder.append(key)
                                .append("=").append(value)
                                .append(separator);
                    }
                }
                if (extrasSBuilder.length() > 0) {
                    String extras2 = extrasSBuilder.toString();
                    Log.e("FROM_INSTALL_REFERRER", "EXTRAS: " + extras2);
                    StatisticsReporter.reportClickWithExtra(context, "install", "receiver", "install_extras", extras2);

                }

                final String referrer = extras.getString("referrer");
                if (StringUtils.isNotEmpty(referrer)) {
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("referrer", referrer);
                }

                // Only the pref writes run on TaskManager. The referrer is captured as final so
                // the task can use it.
                TaskManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (StringUtils.isNotEmpty(referrer)) {
                            //以Google Play的Referrer为数据源，通过Sp保存
                            SpManager.getSpName().putValue(context, "GOOGLE_PLAY_INSTALL_REFERRER", referrer);
                            /*Referrer的时间*/
                            long referrerTime = System.currentTimeMillis();
                            SpManager.getSpName().putValue(context, "GOOGLE_PLAY_INSTALL_REFERRER_TIME", referrerTime);
                        }

                    }
                });
                // This runs even when the referrer is null or empty; trackReferrer ignores such
                // values.
                ReferrerParser.trackReferrer(context, referrer);

                StatisticsReporter.reportClickWithExtra(context, "install", "receiver", "referrer", StringUtils.isNotEmpty(referrer) ? referrer : "referrer is empty(jdoe)");
            }


            //Get the current package name
            String currentBundleID = context.getPackageName();
            // The own class name is used to skip this receiver in the forwarding loop.
            String cachedRecieverClass = this.getClass().getName();
            // Broadcast receiver intent signature
            Intent installIntent = new Intent("com.android.vending.INSTALL_REFERRER");
            PackageManager packageManager = context.getPackageManager();


            // Find all broadcast receivers with the above signature
            List<ResolveInfo> infos = packageManager.queryBroadcastReceivers(installIntent, 0);
            //loop through all receivers
            for (ResolveInfo info : infos) {
                String bundle = info.activityInfo.packageName;
                String receiver = info.activityInfo.name;
                // only broadcast to receivers from the same bundle , and not myself!
                if ((currentBundleID.equals(bundle))
                        && ((!cachedRecieverClass.equals(receiver))
                        //跳过AppsFlyer的receiver
                        && (!"com.appsflyer.MultipleInstallBroadcastReceiver".equals(receiver))
                )
                ) {
                    try {
                        // Forwarding needs a public no-argument constructor. Each call gets a
                        // fresh instance, not the one the system registered. Any failure is
                        // swallowed, so one broken receiver does not stop the rest.
                        Class<?> clazz = Class.forName(info.activityInfo.name);
                        BroadcastReceiver receiverInstance = (BroadcastReceiver) clazz.newInstance();
                        receiverInstance.onReceive(context, intent);
                    } catch (Throwable ignored) {

                    }
                    // no breaks - calling all other broadcast receivers (only within our bundle)
                }
            }
        }
    }

}
