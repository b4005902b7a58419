/*
 * Plain holder for the identity and credentials from a third-party login; toString prints every
 * field, including the tokens.
 */
package com.module.user.login.facebook;

public final class OAuthResult {
    public String userId;

    public String userName;

    public String userIcon;

    public String thirdToken;

    /**
     * Left null by the Facebook flow, which never sets it.
     */
    public String thirdSecret;

    @Override
    public String toString() {
        return "OAuthResult{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", thirdToken='" + thirdToken + '\'' +
                ", thirdSecret='" + thirdSecret + '\'' +
                '}';
    }
}
