// Small replacement for the Leonids particle library (com.plattysoft.leonids): fades particles out over the last third of the run.
package com.plattysoft.leonids.b;

import com.plattysoft.leonids.c_2;

public final class c implements d {
    @Override
    public void a(c_2 particle, float progress) {
        particle.alpha = progress < 2f / 3f ? 255 : (int) (255 * (1f - progress) * 3f);
    }
}
