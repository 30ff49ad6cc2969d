package com.ralvovo.dragon.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;

/**
 * A list screen under an action bar whose rows are checked several at a time (the seven repeat
 * days, the chosen sensors or meeting members).
 */
public class BaseSensorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private LinearLayout contentLayout;
    private ActionBar actionBar;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_sensor_list);
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        contentLayout = (LinearLayout) findViewById(R.id.base_sensor_content);
        listView = (ListView) findViewById(R.id.base_sensor_list);
        messageView = (TextView) findViewById(R.id.base_sensor_message);
        setupChoiceMode();
        listView.setOnItemClickListener(this);
    }

    /**
     * Several rows may be checked at once; subclasses may narrow this.
     */
    public void setupChoiceMode() {
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
    }

    public TextView getMessageView() {
        return messageView;
    }

    public ListView getListView() {
        return listView;
    }

    /** The area between the action bar and the list, for a header of the subclass. */
    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    public ActionBar getCustomActionBar() {
        return actionBar;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
