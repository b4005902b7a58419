/*
 * Lists the swipe directions, with NOT_DETECTED first, and holds an empty Companion instance made
 * through its byte constructor.
 */
package com.sollelix.android.common.imageviewer.common.gestures.direction;

public enum SwipeDirection {
    NOT_DETECTED,
    UP,
    DOWN,
    LEFT,
    RIGHT;

    public static final Companion Companion = new Companion((byte)0);

    public static final class Companion {
        private Companion() {}

        public Companion(byte marker) {
            this();
        }
    }
}
