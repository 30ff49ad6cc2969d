package com.ralvovo.dragon;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralvovo.cndragon.R;

/**
 * Tab host around the live video screen, with a home tab that closes it (like ArmTabActivity).
 */
public class OGTabActivity extends TabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        TabHost tabHost = getTabHost();
        TabHost.TabSpec video = tabHost.newTabSpec("og_tabvideo").setIndicator(indicator(R.drawable.tab_video, R.string.video));
        tabHost.addTab(video.setContent(new Intent().setClassName(this, "com.ralvovo.dragon.media.OGFlipMultiVideoActivity")));
        TabHost.TabSpec home = tabHost.newTabSpec("og_tabhome").setIndicator(indicator(R.drawable.tab_home, R.string.home));
        tabHost.addTab(home.setContent(new EmptyTabContentFactory(this)));
        tabHost.setOnTabChangedListener(new HomeTabChangeListener(this));
    }

    private View indicator(int iconId, int labelId) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(iconId);
        ((TextView) view.findViewById(R.id.tab_label)).setText(labelId);
        return view;
    }
}
