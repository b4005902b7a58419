/*
 * Reports install-attribution campaign ids from three sources, all started by the constructor: a
 * Facebook deferred deep link, the Google Play Install Referrer API, and the advertising-id
 * callback of GoogleApiProtocol. Each source ends in reportAttribution, which sends a timed
 * "attribution" visit event tagged with its source name. The referrer query runs only while the
 * shared-prefs flag "SP_GOOGLE_PLAY_REFERERE_ACQUISITION" is false. The listener sets that flag on
 * any setup response, so later constructions skip the query. Only a disconnect that comes before
 * any response makes the listener reconnect.
 */
package com.quamelio.sollelix.channel;

import android.app.Application;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.SharedPrefsUtil;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.UrlUtils;
import com.sollelix.android.protocols.GoogleApiProtocol;
import com.sollelix.android.statistics.StatisticsReporter;
import com.module.user.login.facebook.FacebookDeepLinkHelper;

import java.util.Map;

public final class AttributionTracker {
    private Application application;
    private FacebookDeepLinkHelper.DeepLinkCallback campaignListener;

    public AttributionTracker(Application application) {
        this.application = application;

        // The callback reads "campaignId" from the deep-link parameters; a missing key gives null,
        // which reportAttribution drops.
        campaignListener = new FacebookDeepLinkHelper.DeepLinkCallback() {
            @Override
            public void onDeepLinkData(Map<String, String> params) {
                Logger.debug("CampaignIdHelper", "initFBCampaignId onDataGet:" + params.toString());
                String campaignId = params.get("campaignId");
                reportAttribution(campaignId, "FBDeepLink");
            }
        };

        FacebookDeepLinkHelper.fetchDeferredLink(this.application, campaignListener);

        Application appContext = this.application;
        // Parsed referrer parameters go to handleReferrer, which reports their "campaignId" under
        // the source "GoogleReferrer".
        ReferrerParser.ReferrerListener referrerListener = params -> handleReferrer(params);
        Logger.debug("GooglePlayReferrerHelper", "handleGooglePlayReferrer");

        // The default of false means a fresh install queries the referrer. markComplete stores
        // true.
        boolean acquisition = (Boolean) SharedPrefsUtil.getValue(appContext, "SP_GOOGLE_PLAY_REFERERE_ACQUISITION", false);
        Logger.debug("GooglePlayReferrerHelper", "handleGooglePlayReferrer->acquisition:" + acquisition);
        if (!acquisition) {
            final InstallReferrerClient client = InstallReferrerClient.newBuilder(appContext).build();
            client.startConnection(new InstallReferrerStateListener() {

                // This flag belongs to this listener object. It stops
                // onInstallReferrerServiceDisconnected from reconnecting once a setup response has
                // arrived.
                private boolean completed = false;

                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    Logger.debug("GooglePlayReferrerHelper", "handleGooglePlayReferrer->responseCode:" + responseCode);
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // The flag is persisted before getInstallReferrer runs. A
                            // RemoteException from that call therefore still counts as done, and
                            // the query is not repeated on a later launch.
                            markComplete();
                            ReferrerDetails response = null;
                            try {
                                response = client.getInstallReferrer();
                                String referrer = response.getInstallReferrer();
                                Logger.debug("GooglePlayReferrerHelper", "handleGooglePlayReferrer->referrer:" + response.getInstallReferrer());
                                // An empty referrer is still reported, using a fixed placeholder
                                // text instead of the value.
                                String extras = StringUtils.isNotEmpty(referrer) ? referrer : "referrer is empty(jdoe)";
                                StatisticsReporter.reportClickWithExtra(appContext, "install", "GooglePlayReferrerHelper", "referrer", extras);

                                if (referrerListener != null) {
                                    // The referrer is decoded before parsing, so encoded
                                    // separators split parameters. If decoding turns
                                    // "campaignId%3D42" into "campaignId=42", the parsed map holds
                                    // campaignId → "42".
                                    String decodedUrl = UrlUtils.decodeUrl(referrer, "UTF-8");
                                    referrerListener.onReferrerGet(ReferrerParser.parseReferrer(decodedUrl));
                                }
                            } catch (RemoteException e) {
                                Logger.debug("GooglePlayReferrerHelper", e.getLocalizedMessage() == null ? "unknown" : e.getLocalizedMessage());
                            } finally {
                                // The connection is closed whether or not the query threw.
                                // completed is already true, so no reconnect follows.
                                client.endConnection();
                            }
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            //API not available on the current Play Store app
                            markComplete();
                            try {
                                client.endConnection();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // SERVICE_UNAVAILABLE falls through to default. It is also marked
                        // complete, so an unavailable service is never retried on later launches.
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            //Connection couldn't be established
                        default:
                            markComplete();
                            try {
                                client.endConnection();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    Logger.debug("GooglePlayReferrerHelper", "handleGooglePlayReferrer->onInstallReferrerServiceDisconnected()");
                    if (!completed) {
                        // The same listener instance is passed again, so completed keeps its value
                        // across reconnect attempts.
                        client.startConnection(this);
                    }
                }

                private void markComplete() {
                    Logger.debug("GooglePlayReferrerHelper", "handleGooglePlayReferrer->complete()");
                    completed = true;
                    SharedPrefsUtil.putValue(appContext, "SP_GOOGLE_PLAY_REFERERE_ACQUISITION", true);
                }
            });
        }

        // Unlike the referrer query, this runs on every construction, regardless of the persisted
        // flag.
        new GoogleApiProtocol().reportAcquisition(this.application, new GoogleApiProtocol.AdIdCallback() {
            @Override
            public void onAdId(String adId) {
                reportAttribution(adId, "GoogleAdApi");

            }
        });
    }

    private void handleReferrer(Map params) {
        reportAttribution((String) params.get("campaignId"), "GoogleReferrer");
    }

    /**
     * The method is static and reports through AppHelper.getContext() rather than the stored
     * application. Null or empty ids send nothing.
     */
    private static void reportAttribution(String campaignId, String source) {
        if (StringUtils.isNotEmpty(campaignId)) {
            StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "attribution", source, campaignId, null, null, null, 0L);
        }
    }

}
