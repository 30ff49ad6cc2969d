/*
 * Opens the terms and conditions page: a click starts OGWebViewActivity with the localized terms
 * title and the URL UrlHelper returns for the About activity.
 */
package com.ralvovo.dragon;

import android.content.Intent;
import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.util.UrlHelper;

class TermsClickListener implements View.OnClickListener
{
    final OGAboutActivity activity;

    TermsClickListener(final OGAboutActivity activity)
    {
        this.activity = activity;
    }

    @Override public void onClick(View v)
    {
        Intent intent = new Intent(activity, OGWebViewActivity.class);
        intent.putExtra("title", activity.getString(R.string.terms_condition));
        // The web view receives both values through the same "title" and "url" extra keys the FAQ
        // listener uses.
        intent.putExtra("url", UrlHelper.getTermsUrl(activity));
        activity.startActivity(intent);
    }
}
