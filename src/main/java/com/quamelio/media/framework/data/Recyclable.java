/*
 * Base for pooled objects. reset() zeroes the shared metadata, and subclasses extend it to clear
 * their own fields.
 */
package com.quamelio.media.framework.data;

public class Recyclable {

    public int type;
    public long timestamp;
    public int flags;
    public int version;

    public void reset() {
        type = 0;
        flags = 0;
        version = 0;
        timestamp = 0;
    }
}
