package com.module.message.gift.animation;

/**
 * Provides the emitter value used for the particles of each gift type.
 */
public final class ParticleSizer {

    /**
     * Holds the lazily created shared instance.
     */
    static final class InstanceHolder {
        static final ParticleSizer INSTANCE = new ParticleSizer();
    }

    private ParticleSizer() {
    }

    /**
     * Returns the particle emitter value for the given gift type.
     * @param giftType gift type 1, 2 or 3
     * @param rtl selects the alternative value for gift type 1
     * @return value handed to the particle initializers
     */
    public static int sizeFor(int giftType, boolean rtl) {
        // Gift type 1 is the only type whose value depends on layout direction; 50 in
        // right-to-left layouts, 140 otherwise.
        if (giftType == 1) {
            return rtl ? 50 : 140;
        } else if (giftType == 2) {
            return 90;
        } else if (giftType == 3) {
            return 270;
        }
        // Any type outside 1 to 3 falls back to the gift type 2 value of 90.
        return 90;
    }
}
