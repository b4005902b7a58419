/*
 * Holds two web page addresses built by appending fixed paths to the H5 base from ServerUrls when
 * the class is initialized. Later changes to that base are not reflected.
 */
package com.sollelix.android.global;

import com.sollelix.android.protocols.base.ServerUrls;

public final class WebPageUrls {
    public static final String privacyPolicyUrl = ServerUrls.getH5Url() + "/views/sampleapp_mobile_privacy_policy.html";
    public static final String userAgreementUrl = ServerUrls.getH5Url() + "/views/sampleapp_mobile_user_agreement.html";
}
