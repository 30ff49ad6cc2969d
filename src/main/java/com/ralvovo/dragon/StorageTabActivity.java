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
 * Tab host of the storage screens: the event list, the continuous-recording replay, and a home tab
 * that closes it. The tab screens are named by class name, as the home screen's tiles are.
 */
public class StorageTabActivity extends TabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        addTab("event", R.drawable.tab_event, R.string.event, "com.ralvovo.dragon.event.OGEventActivity");
        addTab("replay", R.drawable.tab_replay, R.string.replay, "com.ralvovo.dragon.event.OGReplayActivity");
        addTab("home", R.drawable.tab_home, R.string.home, null);
        getTabHost().setOnTabChangedListener(new StorageHomeTabListener(this));
    }

    /**
     * Shows the tab with the given tag ("event", "replay").
     */
    public void switchTab(String tag) {
        getTabHost().setCurrentTabByTag("storage_tab" + tag);
    }

    private void addTab(String tag, int iconId, int labelId, String className) {
        TabHost.TabSpec spec = getTabHost().newTabSpec("storage_tab" + tag);
        View view = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(iconId);
        ((TextView) view.findViewById(R.id.tab_label)).setText(labelId);
        spec.setIndicator(view);
        if (className != null) {
            spec.setContent(new Intent().setClassName(this, className));
        } else {
            spec.setContent(new StorageTabContentFactory(this));
        }
        getTabHost().addTab(spec);
    }
}
