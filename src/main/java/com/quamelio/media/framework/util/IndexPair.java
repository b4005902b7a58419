package com.quamelio.media.framework.util;

/**
 * A read and a write index into a ring of buffers.
 */
public final class IndexPair {
    public int read;
    public int write;
}
