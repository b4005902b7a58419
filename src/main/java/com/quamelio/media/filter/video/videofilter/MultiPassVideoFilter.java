/*
 * Chains render passes. Each pass is a filter with its own framebuffer and texture, and reads the
 * previous pass's texture; the last pass draws into the caller's framebuffer. Afterwards each
 * filter in filters draws with no input texture (-1) into that same framebuffer, on top of the
 * chain's output. setSize sizes every pass and filter and allocates one framebuffer and texture
 * per pass. Only FilterTarget.ALL draws anything. The filters list is accessed under its own
 * monitor, but passes is not.
 */
package com.quamelio.media.filter.video.videofilter;

import android.opengl.GLES20;

import com.quamelio.media.filter.video.videofilter.pixels.PboSupport;

import java.nio.FloatBuffer;
import java.util.LinkedList;

public final class MultiPassVideoFilter extends BaseHardVideoFilter {
    LinkedList<RenderPass> passes = new LinkedList<RenderPass>();
    LinkedList<BaseHardVideoFilter> filters = new LinkedList<BaseHardVideoFilter>();

    @Override
    public final void setSize(int width, int height) {
        super.setSize(width, height);
        for (RenderPass pass : passes) {
            pass.filter.setSize(width, height);
            // One framebuffer and texture per pass, at this filter's size, filled in by
            // PboSupport.
            int[] frameBuffers = new int[1];
            int[] textures = new int[1];
            PboSupport.createFramebufferAndTexture(frameBuffers, textures, this.width, this.height);
            pass.frameBuffer = frameBuffers[0];
            pass.texture = textures[0];
        }
        synchronized (filters) {
            for (BaseHardVideoFilter filter : filters) {
                filter.setSize(width, height);
            }
        }
    }

    @Override
    public final void draw(FilterTarget target, int texture, int frameBuffer, FloatBuffer vertexBuffer, FloatBuffer texCoorBuffer) {
        int index = 0;
        RenderPass pass = null;
        for (RenderPass renderPass : passes) {
            if (target == FilterTarget.ALL) {
                // each pass reads the previous pass's texture; the last one renders into the given frame buffer
                int tex = pass == null ? texture : pass.texture;
                int next = index + 1;
                // The last pass renders into the caller's target, so its own framebuffer and
                // texture are never used while drawing.
                if (index == passes.size() - 1) {
                    renderPass.filter.draw(tex, frameBuffer, vertexBuffer, texCoorBuffer);
                } else {
                    renderPass.filter.draw(tex, renderPass.frameBuffer, vertexBuffer, texCoorBuffer);
                }
                index = next;
            }
            pass = renderPass;
        }
        synchronized (filters) {
            for (BaseHardVideoFilter filter : filters) {
                if (target == FilterTarget.ALL) {
                    // -1 marks no input texture, as documented in the base class; these filters
                    // draw over the pass output.
                    filter.draw(-1, frameBuffer, vertexBuffer, texCoorBuffer);
                }
            }
        }
    }

    @Override
    public final void draw(int texture, int frameBuffer, FloatBuffer vertexBuffer, FloatBuffer texCoorBuffer) {
        // The single-target overload always draws for FilterTarget.ALL.
        draw(FilterTarget.ALL, texture, frameBuffer, vertexBuffer, texCoorBuffer);
    }

    @Override
    public final void release() {
        LinkedList<RenderPass> linkedList = passes;
        if (linkedList != null) {
            for (RenderPass renderPass : linkedList) {
                renderPass.filter.release();
                // Deleting the pass's GL names requires the GL context to be current on the
                // calling thread.
                GLES20.glDeleteFramebuffers(1, new int[]{renderPass.frameBuffer}, 0);
                GLES20.glDeleteTextures(1, new int[]{renderPass.texture}, 0);
            }
            // passes is emptied, while filters is only released and keeps its entries.
            passes.clear();
        }
        LinkedList<BaseHardVideoFilter> baseHardVideoFilters = filters;
        if (baseHardVideoFilters != null) {
            for (BaseHardVideoFilter filter : baseHardVideoFilters) {
                filter.release();
            }
        }
        super.release();
    }

    /**
     * Pairs a filter with the intermediate framebuffer and texture it renders into.
     */
    private final class RenderPass {
        BaseHardVideoFilter filter;
        int frameBuffer;
        int texture;
    }
}
