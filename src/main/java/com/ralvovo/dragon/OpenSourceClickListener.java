/*
 * Opens OGWebViewActivity with the open-source title. The URL comes from the about activity's
 * openPhoneVerify and is passed under the "data" extra, not "url".
 */
package com.ralvovo.dragon;

import android.content.Intent;
import android.view.View;

import com.ralvovo.cndragon.R;

class OpenSourceClickListener implements View.OnClickListener {
	
	final OGAboutActivity activity;
	
	OpenSourceClickListener(OGAboutActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, OGWebViewActivity.class);
		intent.putExtra("title", activity.getString(R.string.open_source_soft));
		String url = activity.openPhoneVerify();
		intent.putExtra("data", url);
		activity.startActivity(intent);
	}
}
