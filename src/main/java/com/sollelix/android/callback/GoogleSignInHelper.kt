/*
 * Sets up a Google sign-in client that asks for a server auth code, then turns the sign-in
 * activity result into an OAuthResult for a ResultCallback. The host activity must forward its
 * onActivityResult calls here, and only results carrying this helper's request code are handled.
 * Failures reach the listener through onProgress, not onResult.
 */
package com.sollelix.android.callback

import android.app.Activity
import android.content.Intent
import com.sollelix.android.common.helper.log.Logger
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.module.user.login.facebook.OAuthResult

class GoogleSignInHelper(private val activity: Activity) {
    private val signInClient: GoogleSignInClient
    /**
     * Request code 600; onActivityResult ignores results whose code differs.
     */
    private val requestCode = 600
    private var listener: ResultCallback? = null

    init {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                   .requestServerAuthCode("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                                   .build()
        signInClient = GoogleSignIn.getClient(activity, gso)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in failed, which sends control to the
                // catch below.
                val account = task.getResult(ApiException::class.java)
                if (account != null) {
                    val result = OAuthResult()
                    result.userId = account.id
                    result.thirdToken = account.serverAuthCode
                    result.userName = account.displayName
                    result.userIcon = account.photoUrl?.toString()
                    listener?.onResult(result)
                }
                else {
                    // A null account is reported as progress code -1.
                    listener?.onProgress(-1)
                }
            }
            catch (e: ApiException) {
                Logger.debug("dq-login Google sign in failed $e,requestCode=$requestCode,resultCode=$resultCode")
                // The failure's Google status code is passed on as the progress value.
                listener?.onProgress(e.statusCode)
            }
        }
    }

}
