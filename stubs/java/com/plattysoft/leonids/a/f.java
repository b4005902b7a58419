// Small replacement for the Leonids particle library (com.plattysoft.leonids): a random start rotation.
package com.plattysoft.leonids.a;

import java.util.Random;

import com.plattysoft.leonids.c_2;

public final class f implements e {
    @Override
    public void a(c_2 particle, Random random) {
        particle.rotation = random.nextFloat() * 360f;
    }
}
