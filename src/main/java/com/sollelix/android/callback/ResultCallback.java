/*
 * Receives a start signal, int progress updates and finally an OAuthResult.
 */
package com.sollelix.android.callback;

import com.module.user.login.facebook.OAuthResult;

public interface ResultCallback {

    void onStart();
    
    void onProgress(int progress);

    void onResult(OAuthResult result);
}
