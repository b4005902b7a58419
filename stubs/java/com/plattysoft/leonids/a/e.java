// Small replacement for the Leonids particle library (com.plattysoft.leonids): sets up each new particle.
package com.plattysoft.leonids.a;

import java.util.Random;

import com.plattysoft.leonids.c_2;

public interface e {
    void a(c_2 particle, Random random);
}
