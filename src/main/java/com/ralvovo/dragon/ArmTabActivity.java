/*
 * Builds a two-tab screen: the first tab hosts OGArmActivity through an Intent, and the second is
 * drawn by ArmTabContentFactory. ArmHomeTabListener receives tab switches. onResume clears the
 * shared session's lastError, then hands this activity to the session state.
 */
package com.ralvovo.dragon;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.arm.OGArmActivity;

public class ArmTabActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Tab
		setupTabs();

		Log.i("ArmTab", "onCreate()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset before onViewResume runs, so that call sees no leftover error code from an earlier
		// connection attempt.
		OGApplication.getInstance().getSessionState().lastError = 0; // clear connection error
		try {
			// Any exception from the session is printed and swallowed, so resuming the screen does
			// not fail because of it.
			OGApplication.getInstance().getSessionState().onViewResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void setupTabs() {
		Intent armIntent = addTab("arm", R.string.arm, R.drawable.tab_arm,
				OGArmActivity.class);
		// Marks the arm tab's Intent with left-button type 2, under the key named after
		// OGArmActivity.
		armIntent.putExtra("com.ralvovo.dragon.arm.OGArmActivity.LeftButtonType", 2);
		addTab("home", R.string.home, R.drawable.tab_home, null);
		getTabHost().setOnTabChangedListener(new ArmHomeTabListener(this));

	}

	/**
	 * Creates a tab whose tag is "arm_tab" plus tag, with an inflated indicator that shows the
	 * icon and label. A non-null class gives an Intent-backed tab and returns that Intent. A null
	 * class gives a tab drawn by ArmTabContentFactory and returns null. Example: tag "home" with a
	 * null class gives spec "arm_taghome" and returns null.
	 */
	private Intent addTab(String tag, int labelId, int iconId, Class classzz) {
		TabHost tabHost = getTabHost();
		Intent intent = null;
		if (classzz != null) {
			intent = new Intent(this, classzz);
		}
		TabHost.TabSpec spec = tabHost.newTabSpec("arm_tab" + tag);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.tab_indicator, getTabWidget(),
				false);

		ImageView imageView = (ImageView) view.findViewById(R.id.icon);
		imageView.setImageResource(iconId);
		((TextView) view.findViewById(R.id.tab_label)).setText(labelId);
		spec.setIndicator(view);
		if (intent != null) {
			spec.setContent(intent);
		} else {
			spec.setContent(new ArmTabContentFactory(this));
		}

		tabHost.addTab(spec);

		return intent;
	}

}
