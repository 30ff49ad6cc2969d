/*
 * Opens the new-release introduction: a click launches OGNewReleaseIntro from the About activity
 * it holds, with no extras attached.
 */
package com.ralvovo.dragon;

import android.content.Intent;
import android.view.View;

class NewReleaseClickListener implements View.OnClickListener
{
    final OGAboutActivity activity;

    NewReleaseClickListener(final OGAboutActivity activity)
    {
        this.activity = activity;
    }

    @Override public void onClick(View v)
    {
        Intent intent = new Intent(activity, OGNewReleaseIntro.class);
        activity.startActivity(intent);
    }
}
