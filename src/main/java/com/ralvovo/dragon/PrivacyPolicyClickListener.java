/*
 * Opens OGWebViewActivity with the privacy-policy title and the URL from UrlHelper under the "url"
 * extra. The open-source listener passes its URL under "data" instead.
 */
package com.ralvovo.dragon;

import android.content.Intent;
import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.util.UrlHelper;

class PrivacyPolicyClickListener implements View.OnClickListener {
	
	final OGAboutActivity activity;
	
	PrivacyPolicyClickListener(OGAboutActivity activiy){
		this.activity = activiy;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, OGWebViewActivity.class);
		intent.putExtra("title", activity.getString(R.string.privacy_policy));
		String url = UrlHelper.getPrivacyUrl(activity);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}
}
