package com.ralvovo.dragon;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.CommandSender;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.model.NetStats;

/**
 * The session's network statistics (NetStats): resolve, connect and list times and the last
 * keep-alive round trips. NetworkLogHandler is the screen's connection listener; it refreshes the
 * log on each keep-alive answer.
 */
public class OGNetworkLogActivity extends Activity
{
    private NetworkLogHandler logHandler;
    private TextView logText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_log);
        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.network_log));
        actionBar.setItemListener(new FinishActivityListener(this));
        logText = (TextView) findViewById(R.id.network_log_text);
        logHandler = new NetworkLogHandler(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        CommandSender.getInstance().addListener(getClass().getName(), logHandler);
        refreshLog();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        CommandSender.getInstance().removeListener(getClass().getName());
    }

    void refreshLog()
    {
        logText.setText(NetStats.getInstance().buildReport() + "\nkeepalive" + NetStats.getInstance().getHistoryString());
    }
}
