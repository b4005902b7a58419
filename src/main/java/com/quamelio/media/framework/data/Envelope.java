/*
 * Plain mutable holder that pairs a named header with a body slice marked by offset and length.
 */
package com.quamelio.media.framework.data;

public final class Envelope {
    public String name;
    public Object extra;
    public boolean closed = false;

    public byte[] header;

    public byte[] body;
    public int offset;
    public int length;
}
