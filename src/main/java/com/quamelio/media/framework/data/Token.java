/*
 * Plain mutable holder for a label, a count, an index and an arbitrary payload.
 */
package com.quamelio.media.framework.data;

public final class Token {

    public String label;
    public int count;
    public int index;
    public Object data;
}
