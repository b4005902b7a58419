// Small replacement for the Leonids particle library (com.plattysoft.leonids): a random angle of flight around the direction.
package com.plattysoft.leonids.a;

import java.util.Random;

import com.plattysoft.leonids.c_2;

public final class b implements e {
    @Override
    public void a(c_2 particle, Random random) {
        particle.angle = (random.nextFloat() - 0.5f) * 60f;
    }
}
