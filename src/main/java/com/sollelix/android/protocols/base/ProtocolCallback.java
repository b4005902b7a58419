/*
 * Receives the outcome of one protocol request: a parsed result or a failure.
 */
package com.sollelix.android.protocols.base;

public interface ProtocolCallback {
    void onSuccess(ResultEntity resultEntity);

    void onFailure(FailEntity failEntity);
}
