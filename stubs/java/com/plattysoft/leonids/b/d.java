// Small replacement for the Leonids particle library (com.plattysoft.leonids): changes a particle as its run goes on.
package com.plattysoft.leonids.b;

import com.plattysoft.leonids.c_2;

public interface d {
    /** @param progress 0 at the start of the run, 1 at its end */
    void a(c_2 particle, float progress);
}
