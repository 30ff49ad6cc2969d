package com.ralvovo.dragon.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.dragon.adapter.MenuListAdapter;

import java.util.ArrayList;

/**
 * A menu of icon rows under an action bar; subclasses build the rows (IndexedText: icon, label)
 * and handle their clicks.
 */
public abstract class MenuListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ActionBar actionBar;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_list);
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setItemListener(new FinishActivityListener(this));
        listView = (ListView) findViewById(R.id.menu_list);
        listView.setAdapter(new MenuListAdapter(this, buildItems()));
        listView.setOnItemClickListener(this);
    }

    public ActionBar getCustomActionBar() {
        return actionBar;
    }

    public abstract ArrayList buildItems();

    @Override
    public abstract void onItemClick(AdapterView parent, View view, int position, long id);
}
