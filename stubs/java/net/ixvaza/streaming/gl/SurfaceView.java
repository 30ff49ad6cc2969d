// Stand-in for libstreaming's gl.SurfaceView (see Session), the camera preview view, with the
// fork's minimize and scale settings.
package net.ixvaza.streaming.gl;

import android.content.Context;
import android.util.AttributeSet;

public class SurfaceView extends android.view.SurfaceView
{
    private boolean minimized;

    public SurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setMinimized(boolean minimized)
    {
        this.minimized = minimized;
    }

    public boolean isMinimized()
    {
        return minimized;
    }

    public void setScale(float scaleX, float scaleY)
    {
        setScaleX(scaleX);
        setScaleY(scaleY);
    }
}
