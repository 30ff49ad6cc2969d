/*
 * Opens the FAQ page: a click starts OGWebViewActivity from the About screen, passing the
 * localized FAQ title and the URL that UrlHelper builds for that activity.
 */
package com.ralvovo.dragon;

import android.content.Intent;
import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.util.UrlHelper;

class FaqClickListener implements View.OnClickListener
{
    final OGAboutActivity activity;

    FaqClickListener(final OGAboutActivity activity)
    {
        this.activity = activity;
    }

    @Override public void onClick(View v)
    {
        Intent intent = new Intent(activity, OGWebViewActivity.class);
        intent.putExtra("title", activity.getString(R.string.faq));
        // The URL is resolved on each click rather than stored, so it reflects the activity's
        // current context.
        intent.putExtra("url",UrlHelper.getFaqUrl(activity));
        activity.startActivity(intent);
    }
}
