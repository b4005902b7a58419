/*
 * Resolves the app's channel name by priority, caching each source in static fields. The order is:
 * the in-process current channel, the "SAVED_CHANNEL_NAME" pref, the "GOOGLE_PLAY_CHANNEL_NAME"
 * pref, the channel read by ChannelReader, and finally the literal "GooglePlay". When the third or
 * fourth source wins, it is written back as the saved channel, so it outranks everything on later
 * launches. Once currentChannel is set, the channel is not recomputed in that process.
 */
package com.quamelio.sollelix.channel;

import android.content.Context;
import android.text.TextUtils;

import com.channel.apk.reader.ChannelReader;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.SharedPrefsUtil;

public class ChannelManager {

    private static final String TAG = ChannelManager.class.getName();

    /**
     * The Saved may be Empty or null . No problem , If value is null or empty , the next sources are tried.
     */
    private static String savedChannel = null;
    /**
     * The GooglePlay Channel  May be Empty or null,  No problem
     */
    private static String googlePlayChannel = null;
    /**
     * Default channel.
     */
    private static String defaultChannel = null;
    private static String currentChannel = null;

    public static String getChannel(Context mContext) {

        Logger.debug(TAG, "loadChannel1 - > 1->channelLevel1:" + currentChannel);
        //【逻辑1】当前通道不为空，直接返回
        if (!TextUtils.isEmpty(currentChannel)) {
            return currentChannel;
        }


        //【逻辑2】SP中是否存储了Channel，直接返回
        Logger.debug(TAG, "loadChannel1 - > 2->savedChannel:" + savedChannel);

        // A null cache means the pref has not been read yet. An empty string read from prefs is
        // cached too, so prefs are read once per process.
        if (null == savedChannel) {
            savedChannel = (String) SharedPrefsUtil.getValue(mContext, "SAVED_CHANNEL_NAME", "");
        }
        Logger.debug(TAG, "loadChannel1 - > 3->savedChannel:" + savedChannel);
        if (!TextUtils.isEmpty(savedChannel)) {
            return currentChannel = savedChannel;
        }


        //【逻辑3】从SP中读取Google Play通道
        Logger.debug(TAG, "loadChannel1 - > 4->channelGooglePlay:" + googlePlayChannel);

        if (googlePlayChannel == null) {
            googlePlayChannel = (String) SharedPrefsUtil.getValue(mContext, "GOOGLE_PLAY_CHANNEL_NAME", "");
        }
        if (!TextUtils.isEmpty(googlePlayChannel)) {
            currentChannel = googlePlayChannel;
            saveChannel(mContext, currentChannel);
            return currentChannel;
        }

        //【逻辑4】读取默认通道，都没有则返回GooglePlay
        if (null == defaultChannel) {
            // If ChannelReader returns null, the cache stays null and the read repeats on the next
            // call.
            defaultChannel = ChannelReader.readChannel(mContext);
        }
        if (!TextUtils.isEmpty(defaultChannel)) {
            currentChannel = defaultChannel;
            saveChannel(mContext, currentChannel);
            return currentChannel;
        } else {
            // The fallback is neither cached nor saved, so later calls run the lookups again.
            return "GooglePlay";
        }

    }


    /**
     * A null channel is stored as "". The getChannel call afterwards promotes the value to the
     * saved channel only if nothing had already set currentChannel.
     */
    public static void saveGooglePlayChannel(Context mContext, String channel) {
        Logger.debug(TAG, "saveGooglePlayChannel channel:" + channel);
        if (channel == null) {
            channel = "";
        }
        googlePlayChannel = channel;
        SharedPrefsUtil.putValue(mContext, "GOOGLE_PLAY_CHANNEL_NAME", channel);
        getChannel(mContext);
    }

    private static void saveChannel(Context mContext, String channel) {
        if (null == channel) channel = "";
        SharedPrefsUtil.putValue(mContext, "SAVED_CHANNEL_NAME", channel);
    }

}
