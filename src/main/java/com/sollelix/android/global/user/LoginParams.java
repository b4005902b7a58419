/*
 * Holds the credentials used to sign in: either a third-party identity (type, id, token, secret,
 * nickname) or a type with a name and password. It can also render them as a query-style string.
 * UserSession builds these, stores them as JSON in its params file and reads them back, using
 * isEmpty to decide whether any usable login data exists.
 */
package com.sollelix.android.global.user;

import android.text.TextUtils;

import com.sollelix.android.protocols.base.BaseEntity;

public class LoginParams implements BaseEntity {

    public String thirdType; // 第三方类型
    public String thirdId; // 第三方ID
    public String thirdToken; // 第三方Token
    public String thirdSecret; // 第三方秘钥
    public String thirdNickname; // 第三方昵称

    // 描述其他类型登录参数
    public String loginname; // 登录 用户名
    public String password; // 登录 密码

    /**
     * Every field starts as an empty string rather than null, so isEmpty and toString see "" for
     * an unset value.
     */
    public LoginParams() {
        this.thirdType = "";
        this.thirdId = "";
        this.thirdToken = "";
        this.thirdSecret = "";
        this.thirdNickname = "";
        this.loginname = "";
        this.password = "";
    }

    public LoginParams(String thirdType, String thirdId, String thirdToken, String thirdSecret, String thirdNickname) {
        this.thirdType = thirdType;
        this.thirdId = thirdId;
        this.thirdToken = thirdToken;
        this.thirdSecret = thirdSecret;
        this.thirdNickname = thirdNickname;
        this.loginname = "";
        this.password = "";
    }

    /**
     * UserSession.setGuestLogin calls this with type "user_guest_login" and an empty name and
     * password. All the third-party fields are blanked.
     */
    public LoginParams(String thirdType, String loginname, String password) {
        this.thirdType = thirdType;
        this.thirdId = "";
        this.thirdToken = "";
        this.thirdSecret = "";
        this.thirdNickname = "";
        this.loginname = loginname;
        this.password = password;
    }

    /**
     * True only when all seven fields are null or empty. A params object with just thirdType set,
     * such as the guest one, counts as non-empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(thirdType)
                && TextUtils.isEmpty(thirdId)
                && TextUtils.isEmpty(thirdToken)
                && TextUtils.isEmpty(thirdSecret)
                && TextUtils.isEmpty(thirdNickname)
                && TextUtils.isEmpty(loginname)
                && TextUtils.isEmpty(password);
    }

    @Override
    public String toString() {
        // Joins the fields in declaration order as key=value pairs separated by "&", e.g.
        // "thirdType=x&thirdId=&...&password=". A null field is appended as "null".
        StringBuilder builder = new StringBuilder();
        builder.append("thirdType=").append(thirdType).append("&");
        builder.append("thirdId=").append(thirdId).append("&");
        builder.append("thirdToken=").append(thirdToken).append("&");
        builder.append("thirdSecret=").append(thirdSecret).append("&");
        builder.append("thirdNickname=").append(thirdNickname).append("&");
        builder.append("loginname=").append(loginname).append("&");
        builder.append("password=").append(password);
        return builder.toString();
    }
}
