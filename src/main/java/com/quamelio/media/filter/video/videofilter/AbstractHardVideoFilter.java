/*
 * Abstract subtype of BaseHardVideoFilter that adds no members.
 */
package com.quamelio.media.filter.video.videofilter;

public abstract class AbstractHardVideoFilter extends BaseHardVideoFilter {
}
