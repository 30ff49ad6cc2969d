/*
 * Click listener that opens the terms and conditions in WebViewActivity, passing a title, the
 * terms URL from UrlHelper and a FromLogin flag of false.
 */
package com.ralvovo.dragon;

import android.content.Intent;
import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.util.UrlHelper;

/* package */class VerifyTermsClickListener implements View.OnClickListener {
    final OGPhoneVerifyActivity activity;

    VerifyTermsClickListener(final OGPhoneVerifyActivity login) {
        activity = login;
    }

    /*
         * (non-Javadoc)
         *
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
    @Override
    public void onClick(final View v) {

        Intent intent = new Intent(activity, WebViewActivity.class);

        intent.putExtra("title", activity.getString(R.string.terms_condition));
        intent.putExtra("url", UrlHelper.getTermsUrl(activity));
        // Extra keys are plain strings, so WebViewActivity sees these values only under exactly
        // these names.
        intent.putExtra("FromLogin", false);
        activity.startActivity(intent);
    }
}
