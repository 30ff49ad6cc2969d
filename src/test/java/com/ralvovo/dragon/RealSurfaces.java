package com.ralvovo.dragon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of a SurfaceView's surface. Robolectric's SurfaceView tells its holder's
 * callbacks nothing and its holder draws on no canvas; a device creates the surface when the view
 * is attached to its window and destroys it when the view leaves it (its screen closed), and the
 * holder's canvas draws on the surface. This tells the callbacks as a device does, and its holder's
 * canvas draws on a bitmap of the view's size.
 */
@Implements(SurfaceView.class)
public class RealSurfaces extends ShadowSurfaceView
{
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder()
    {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow()
    {
        realView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View view)
            {
            }

            @Override
            public void onViewDetachedFromWindow(View view)
            {
                view.removeOnAttachStateChangeListener(this);
                for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks()))
                    callback.surfaceDestroyed(holder);
            }
        });
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks()))
            callback.surfaceCreated(holder);
    }

    private class Holder extends FakeSurfaceHolder
    {
        @Override
        public Canvas lockCanvas()
        {
            return new Canvas(Bitmap.createBitmap(Math.max(1, realView.getWidth()), Math.max(1, realView.getHeight()), Bitmap.Config.ARGB_8888));
        }
    }
}
