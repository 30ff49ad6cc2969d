/*
 * Opens the network test screen: a click launches OGNetworkTestActivity from the About activity it
 * was built with, passing no extras.
 */
package com.ralvovo.dragon;

import android.content.Intent;
import android.view.View;

class NetworkTestClickListener implements View.OnClickListener
{
    final OGAboutActivity activity;

    NetworkTestClickListener(final OGAboutActivity activity)
    {
        this.activity = activity;
    }

    @Override public void onClick(View v)
    {
        Intent intent = new Intent(activity, OGNetworkTestActivity.class);
        activity.startActivity(intent);
    }
}
