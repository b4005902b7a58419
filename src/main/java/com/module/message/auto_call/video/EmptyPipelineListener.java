/*
 * Pipeline listener attached by VideoChatPlayer.showPreview whose callbacks all do nothing; owner
 * is stored but not read here.
 */
package com.module.message.auto_call.video;

import com.quamelio.media.player.PlaybackPipeline;

final class EmptyPipelineListener implements PlaybackPipeline.PipelineListener {

final VideoChatPlayer owner;

EmptyPipelineListener(VideoChatPlayer owner) { this.owner = owner; }

@Override
public void onStart() {}

@Override
public void onStateChanged(int state) {}

@Override
public void onFrame(int textureId, float[] transform, int width, int height) {}
}
