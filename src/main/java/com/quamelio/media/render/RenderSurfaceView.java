package com.quamelio.media.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface a ScreenRenderModule draws the played video on.
 */
public class RenderSurfaceView extends SurfaceView {
    public RenderSurfaceView(Context context) {
        super(context);
    }

    public RenderSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asks for the surface to be drawn again, as when the shared view moves to another page. */
    public void requestRedraw() {
        invalidate();
    }
}
