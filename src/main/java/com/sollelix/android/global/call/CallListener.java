/*
 * Callback contract for call attempts: start, generic error, toast text, coin shortfall and VIP
 * requirement.
 */
package com.sollelix.android.global.call;

import com.sollelix.android.database.entity.CMessage;

//通话回调处理
public interface CallListener {
    void onError(int code, String msg);
    void onToast(String msg);
    void onStarted();
    void onCoinsShort(int chatType);
    void onVipRequired(CMessage message, int chatType);
}
