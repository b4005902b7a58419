/*
 * Wraps a MultiPassVideoFilter and a pipeline created by PboUploader. The first setSize sizes the
 * inner filter and creates and starts the pipeline. Both draw overloads delegate to the inner
 * filter, and release, under lock, clears extraFilters and releases the inner filter and the
 * pipeline.
 */
package com.quamelio.media.filter.video.videofilter;

import com.quamelio.media.filter.video.videofilter.pixels.Lifecycle2;
import com.quamelio.media.filter.video.videofilter.pixels.pbo.PboUploader;

import java.nio.FloatBuffer;
import java.util.List;

public final class ChainedVideoFilter extends AbstractHardVideoFilter {
    public static boolean enabled = false;
    private int mode;
    private Object lock = new Object();
    private MultiPassVideoFilter multiPassFilter = new MultiPassVideoFilter();
    private List<BaseHardVideoFilter> extraFilters;
    private Lifecycle2 pipeline;

    @Override
    public final void setSize(int width, int height) {
        // Only the first call takes effect; later sizes are ignored while the pipeline exists, so
        // width and height keep their first values.
        if (pipeline != null) return;

        super.setSize(width, height);
        MultiPassVideoFilter multiPassVideoFilter = multiPassFilter;
        if (multiPassVideoFilter != null) {
            multiPassVideoFilter.setSize(width, height);
        }
        // mode is never assigned in this class, so 0 is passed here.
        pipeline = PboUploader.create(mode, width, height);
        pipeline.start();
    }

    @Override
    public final void draw(FilterTarget filterTarget, int texture, int target, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        multiPassFilter.draw(filterTarget, texture, target, vertexBuffer, texCoordBuffer);
    }

    @Override
    public final void draw(int texture, int target, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        // The base draw is a no-op; all drawing comes from multiPassFilter.
        super.draw(texture, target, vertexBuffer, texCoordBuffer);
        multiPassFilter.draw(texture, target, vertexBuffer, texCoordBuffer);
    }

    @Override
    public final void release() {
        super.release();
        // Clearing and nulling happen together under lock, so release is all-or-nothing with
        // respect to other holders of the same lock.
        synchronized (lock) {
            if (extraFilters != null) {
                extraFilters.clear();
            }
            if (multiPassFilter != null) {
                multiPassFilter.release();
                multiPassFilter = null;
            }
            if (pipeline != null) {
                pipeline.release();
                pipeline = null;
            }
        }
    }
}
