package com.ralvovo.dragon.instavideo;

import android.os.Handler;
import android.os.Message;

/**
 * Blinks the viewing indicator while sharing: shown for 1000 ms, then hidden for 200 ms; it stops
 * and hides itself once sharing is false.
 */
class BlinkHandler extends Handler
{
    final StreamingBaseActivity activity;

    BlinkHandler(StreamingBaseActivity streamingbaseactivity)
    {
        super();
        activity = streamingbaseactivity;
    }

    @Override
    public void handleMessage(Message message)
    {

        // 4 is INVISIBLE and 0 is VISIBLE in View visibility terms.
        int visibility = 4;
        switch (message.what)
        {
            case 0:
                if (!((StreamingBaseActivity)activity).sharing)
                {
                    ((StreamingBaseActivity)activity).viewingIndicator.setVisibility(visibility);
                    return;
                }
                // toggle the indicator: hide it when visible, show it otherwise
                if (((StreamingBaseActivity)activity).viewingIndicator.getVisibility() != 0)
                    visibility = 0;
                ((StreamingBaseActivity)activity).viewingIndicator.setVisibility(visibility);
                int delay = visibility == 0 ? 1000 : 200;
                sendEmptyMessageDelayed(0, delay);
                break;
        }
    }
}
