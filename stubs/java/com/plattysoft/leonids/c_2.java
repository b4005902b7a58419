// Small replacement for the Leonids particle library (com.plattysoft.leonids): one particle's state.
package com.plattysoft.leonids;

public final class c_2 {
    public float speed = 0.0027f;
    public int width = 64;
    public int height = 64;
    public float offset;
    public float rotation;
    public float angle;
    public int alpha = 255;
    public long delay;
}
