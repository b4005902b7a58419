/*
 * Lets a caller set a filter's level and read its current parameters.
 */
package com.quamelio.media.filter.video.videofilter.beauty;

public interface LevelAdjustable {
  void setLevel(float level);

  float[] getParams();
}
