// Small replacement for the Leonids particle library (com.plattysoft.leonids): a random vertical spread of the given size.
package com.plattysoft.leonids.a;

import java.util.Random;

import com.plattysoft.leonids.c_2;

public final class g implements e {
    private final int spread;

    public g(int spread) {
        this.spread = spread;
    }

    @Override
    public void a(c_2 particle, Random random) {
        particle.offset = (random.nextFloat() - 0.5f) * spread;
    }
}
