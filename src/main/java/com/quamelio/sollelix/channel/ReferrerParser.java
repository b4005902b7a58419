/*
 * Parses an install-referrer string into parameters and derives a Google Play channel from it. A
 * non-empty "c" parameter saves "GooglePlay:<c>" through ChannelManager. Without it, utm_source
 * "google-play" saves plain "GooglePlay". Any other referrer saves nothing.
 */
package com.quamelio.sollelix.channel;

import android.content.Context;

import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public final class ReferrerParser {
    public static void trackReferrer(Context context, String referrer) {

        if (StringUtils.isNotEmpty(referrer)) {
            String decodedUrl = UrlUtils.decodeUrl(referrer, "UTF-8");
            Map<String, String> referrerMap = ReferrerParser.parseReferrer(decodedUrl);
            String googlePlayChannel = referrerMap.get("c");
            if (StringUtils.isNotEmpty(googlePlayChannel)) {
                ChannelManager.saveGooglePlayChannel(context, "GooglePlay:" + googlePlayChannel);
            } else {
                String utmSource = referrerMap.get("utm_source");

                if ("google-play".equals(utmSource)) {
                    ChannelManager.saveGooglePlayChannel(context, "GooglePlay");
                }
            }
        }
    }

    /**
     * The input is split on "&", then each part on "=". Only parts with exactly two pieces are
     * kept, so "a=1&b&c=2=3" gives {a=1}. For a repeated key, the last value wins.
     */
    static Map<String, String> parseReferrer(String ref) {
        Map<String, String> referrer = new HashMap<String, String>();
        String separator = "&";
        String[] params = StringUtils.split(ref, separator);
        if (params.length > 0) {
            for (String param : params) {
                String[] pair = StringUtils.split(param, "=");
                if (pair.length == 2) {
                    referrer.put(pair[0], pair[1]);
                }
            }
        }
        return referrer;
    }

    public interface ReferrerListener {
        void onReferrerGet(Map<String, String> params);
    }
}
