/*
 * Hosts the history video screen by inflating the history_video_act layout, and passes
 * configuration changes on to the superclass without setting the layout again.
 */
package com.ralvovo.dragon.event;

import android.content.res.Configuration;
import android.os.Bundle;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;

public class OGHistoryVideoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_video_act);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
