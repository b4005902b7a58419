// Small replacement for the Leonids particle library (com.plattysoft.leonids): speed range (px per ms per px of width) and size.
package com.plattysoft.leonids.a;

import java.util.Random;

import com.plattysoft.leonids.c_2;

public final class a implements e {
    private final float minSpeed;
    private final float maxSpeed;
    private final int width;
    private final int height;

    public a(float minSpeed, float maxSpeed, int width, int height) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.width = width;
        this.height = height;
    }

    @Override
    public void a(c_2 particle, Random random) {
        particle.speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
        particle.width = width;
        particle.height = height;
    }
}
