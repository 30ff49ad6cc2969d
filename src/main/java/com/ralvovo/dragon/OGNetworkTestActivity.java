package com.ralvovo.dragon;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.SpeedTestManager;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.Policy;
import com.ralvovo.model.TestStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

/**
 * The network test: pick an agent (hub) and run the speed test against the relays the server
 * names (SpeedTestManager): ping, download from the relay, the agent's upload. Gives up after a
 * minute without completion (TestTimeoutChecker).
 */
public class OGNetworkTestActivity extends BaseActivity implements Observer
{
    ListView agentListView;
    int pendingPosition = -1;
    long testStartTime;
    TextView waitText;
    Handler handler;

    private final ArrayList<OpuInfo> agents = new ArrayList<OpuInfo>();
    // relays of the running test that have connected and not yet reported
    private final HashSet<String> openHbrs = new HashSet<String>();
    private Button startButton;
    private TextView pingText;
    private TextView downloadText;
    private TextView uploadText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_test);
        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.network_test));
        actionBar.setItemListener(new FinishActivityListener(this));

        startButton = (Button) findViewById(R.id.start_test_btn);
        waitText = (TextView) findViewById(R.id.wait_text);
        pingText = (TextView) findViewById(R.id.ping_result);
        downloadText = (TextView) findViewById(R.id.download_result);
        uploadText = (TextView) findViewById(R.id.upload_result);
        handler = new TestResultHandler(this);

        ArrayList devices = DeviceManager.getInstance().getDevicesForCurrentUser();
        if (devices != null) {
            agents.addAll(devices);
        }
        agentListView = (ListView) findViewById(R.id.agent_list);
        agentListView.setAdapter(new ArrayAdapter<OpuInfo>(this, android.R.layout.simple_list_item_single_choice, agents) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getOpuName());
                // an agent that is not online cannot be picked (TestItemClickListener)
                view.setEnabled(getItem(position).isHardwareOk());
                return view;
            }
        });
        agentListView.setOnItemClickListener(new TestItemClickListener(this));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        SpeedTestManager.getInstance().deleteObserver(this);
        handler.removeCallbacksAndMessages(null);
    }

    public void onStartTest(View view)
    {
        if (pendingPosition < 0) {
            waitText.setText(R.string.select_test_agent);
            return;
        }
        String agentUid = agents.get(pendingPosition).getOpuUid();
        openHbrs.clear();
        pingText.setText("");
        downloadText.setText("");
        uploadText.setText("");
        startButton.setEnabled(false);

        SpeedTestManager.getInstance().reset();
        SpeedTestManager.getInstance().addObserver(this);
        testStartTime = System.currentTimeMillis();
        handler.postDelayed(new TestTimeoutChecker(this), 1000);
        SpeedTestManager.getInstance().startTest(agentUid, isFeaturePhone(agentUid));
    }

    // the agent's service policy tells whether it is served as a feature phone (FEATURE_PHONE)
    private boolean isFeaturePhone(String agentUid)
    {
        for (Policy policy : DeviceManager.getInstance().getServices()) {
            if (agentUid.equals(policy.getOpuId())) {
                return "1".equals(policy.getFeaturePhone());
            }
        }
        return false;
    }

    /** Called on the test's threads; the status is handled on the main thread. */
    @Override
    public void update(Observable observable, Object status)
    {
        handler.obtainMessage(0, status).sendToTarget();
    }

    void handleTestMessage(TestStatus status)
    {
        switch (status.status) {
        case 1:
            waitText.setText(R.string.test_running);
            break;
        case 4:
        case 5:
            pingText.setText(getString(R.string.test_ping, status.msgPing));
            break;
        case 7:
            openHbrs.add(status.hbrAddr);
            break;
        case 10:
        case 11:
            downloadText.setText(getString(R.string.test_download, status.msgDown));
            break;
        case 13:
        case 14:
            uploadText.setText(getString(R.string.test_upload, status.msgUp));
            break;
        case 16:
            // one relay is done: report its figures to the server
            SpeedTestManager.getInstance().sendTestReport(this, status.hbrAddr);
            openHbrs.remove(status.hbrAddr);
            if (openHbrs.isEmpty()) {
                SpeedTestManager.getInstance().postEvent(new TestStatus(17));
            }
            break;
        case 17:
            SpeedTestManager.getInstance().deleteObserver(this);
            waitText.setText(R.string.test_completed);
            startButton.setEnabled(true);
            break;
        }
    }

    /** Gives the test up (TestTimeoutChecker, a minute without completion). */
    void openPhoneVerify()
    {
        SpeedTestManager.getInstance().deleteObserver(this);
        SpeedTestManager.getInstance().reset();
        waitText.setText(R.string.test_timeout);
        startButton.setEnabled(true);
    }
}
