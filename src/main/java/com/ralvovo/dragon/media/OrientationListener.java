/*
 * Watches device orientation and tells the activity when the display rotation actually changes.
 */
package com.ralvovo.dragon.media;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

class OrientationListener extends OrientationEventListener
{
    final OGFlipMultiVideoActivity activity;

    OrientationListener(OGFlipMultiVideoActivity activity, Context context, int sensorDelay)
    {
        super(context, sensorDelay);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int arg0) 
    {
        WindowManager mngr = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        int rotation = mngr.getDefaultDisplay().getRotation();
        // Comparing with the stored rotation means applyRotation runs only on a real change, e.g.
        // from 0 to 1, and not on every sensor callback at the same rotation.
        if(rotation != activity.rotation)
        {
            activity.applyRotation(rotation);
        }
    }
}
