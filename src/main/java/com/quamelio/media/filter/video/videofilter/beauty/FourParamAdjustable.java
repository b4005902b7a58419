package com.quamelio.media.filter.video.videofilter.beauty;

/**
 * This interface is used for beauty filters that can adjust their internal beauty-related parameters (white, rosy, pink, beauty).
 * <p>
 * Especially useful for BeautyFilterProxy when modifying/retrieving parameters.
 */
public interface FourParamAdjustable {
    /**
     * Get the current parameters including beauty, white, rosy, and pink.
     *
     * @return A float array containing beauty, white, rosy, and pink in order.
     */
    float[] getParams();

    /**
     * Set the beauty-related parameters.
     *
     * @param beauty beauty value
     * @param white  whitening value
     * @param rosy   rosiness value
     * @param pink   pinkness value
     */
    void setParams(float beauty, float white, float rosy, float pink);
}
