package com.ralvovo.dragon;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.EventManager;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.push.PushManager;
import com.ralvovo.util.UrlHelper;

import java.util.Observable;
import java.util.Observer;

/**
 * The drawer's "Notifications": push notifications on or off, their sound, and the alert tone
 * (alert_tone_key_list). Each change goes to the server through EventManager; the server's
 * SET_PUSH_NOTIFICATION, SET_PUSH_AUDIO and ALERT_TONE packets (sent after the push registration
 * at each sign-in, and in answer to a change) update EventManager, and the screen shows its values.
 */
public class OGNotificationSettingsActivity extends BaseActivity implements Observer, View.OnClickListener,
        AdapterView.OnItemClickListener
{
    private CheckBox pushCheck;
    private CheckBox audioCheck;
    private ListView toneList;
    private String[] tones;

    private final Runnable refresher = new Runnable()
    {
        @Override
        public void run()
        {
            refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_settings);
        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.notifications));
        actionBar.setItemListener(new FinishActivityListener(this));
        pushCheck = (CheckBox) findViewById(R.id.push_notification_check);
        audioCheck = (CheckBox) findViewById(R.id.push_audio_check);
        toneList = (ListView) findViewById(R.id.alert_tone_list);
        tones = getResources().getStringArray(R.array.alert_tone_key_list);
        toneList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, tones));
        pushCheck.setOnClickListener(this);
        audioCheck.setOnClickListener(this);
        toneList.setOnItemClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        EventManager.getInstance().addObserver(this);
        refresh();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        EventManager.getInstance().deleteObserver(this);
    }

    void refresh()
    {
        EventManager events = EventManager.getInstance();
        pushCheck.setChecked(events.isPushNotificationEnabled());
        audioCheck.setChecked(events.isPushAudioEnabled());
        toneList.setItemChecked(UrlHelper.findAlertToneIndex(this, events.getAlertTone()), true);
    }

    @Override
    public void update(Observable observable, Object data)
    {
        String token = ((Packet) data).getToken();
        if ("SET_PUSH_NOTIFICATION".equals(token) || "SET_PUSH_AUDIO".equals(token) || "ALERT_TONE".equals(token))
            runOnUiThread(refresher);
    }

    @Override
    public void onClick(View view)
    {
        if (view == pushCheck)
            EventManager.getInstance().sendPushNotificationSetting(pushCheck.isChecked(),
                    PushManager.getInstance().getDeviceId(this));
        else
            EventManager.getInstance().sendPushAudioSetting(audioCheck.isChecked());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        EventManager.getInstance().sendAlertTone(tones[position]);
    }
}
