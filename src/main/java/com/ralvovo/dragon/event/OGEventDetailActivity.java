package com.ralvovo.dragon.event;

import android.os.Bundle;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;

/**
 * Hosts the event detail fragment, which reads the "event" and "flag" extras from this intent.
 */
public class OGEventDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_detail_act);
	}

}
