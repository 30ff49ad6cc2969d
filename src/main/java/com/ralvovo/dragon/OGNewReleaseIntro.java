package com.ralvovo.dragon;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;

/**
 * What is new in this release, one line per change; home closes it.
 */
public class OGNewReleaseIntro extends BaseActivity
{
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_release_intro);
        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.new_release_introduction));
        actionBar.setItemListener(new FinishActivityListener(this));

        ListView notes = (ListView) findViewById(R.id.new_release_list);
        notes.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.new_release_notes)));
    }
}
