// Stand-in for the in-app billing helper's result (Google Play billing cannot be had here).
package com.module.user.topup.googlepay.util;

/** The response code of a billing call (0 is success) and its message. */
public class IabResult {
    int mResponse;
    public String message;

    public IabResult(int response, String message) {
        this.mResponse = response;
        this.message = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (" + mResponse + ")";
    }
}
