/*
 * Declares no methods; EncodeHandler accepts an instance through setListener.
 */
package com.quamelio.media.encode.audio;

public interface EncodeCallback {
}
