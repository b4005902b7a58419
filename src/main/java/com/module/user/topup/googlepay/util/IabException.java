package com.module.user.topup.googlepay.util;

/**
 * Exception carrying the {@link IabResult} of a failed operation.
 */
public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        // The result's message becomes the exception message, so r must not be null here.
        super(r.message, cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the result associated with this exception. */
    public IabResult getResult() { return mResult; }
}
