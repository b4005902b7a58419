/*
 * Recyclable that carries a raw byte array and is tagged with type 1.
 */
package com.quamelio.media.framework.data;

public final class Chunk extends Recyclable {

    public byte[] bytes;

    public Chunk() {
        this.type = 1;
    }
}
