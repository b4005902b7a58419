/*
 * Adds no members of its own and offers only what FileUploadProtocol provides.
 */
package com.sollelix.android.protocols;

public final class PlainUploadProtocol extends FileUploadProtocol { }
