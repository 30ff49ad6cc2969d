/*
 * Edits the repeat days and enable flag of one sensor's rule and sends them. onResume takes
 * SENSOR_UID, REPEAT_PATTERN and ENABLE from the launch intent, keeping the current value for each
 * empty extra, then sets the action bar and fills the repeat label and toggle. Tapping the repeat
 * row opens SmartPlugScheduleRepeatPatternActivity with request code 0, and onActivityResult
 * copies the returned values back and redraws. saveRule sends the values through ActionDispatcher,
 * stores them in SensorControlManager and closes the screen.
 */
package com.ralvovo.dragon.automation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.SensorControlManager;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;

import java.util.Calendar;
import java.util.Locale;

public class SmartPlugRuleSettingActivity extends BaseActivity {

    ActionBar actionBar;
    private String sensorUid = "";
    /**
     * Seven characters, each '1' or '0'; index 0 is shown as Calendar day 1 (Sunday) and index 6
     * as day 7 (Saturday).
     */
    private String repeatPattern = "1111111";
    private TextView repeatText;
    private ToggleButton enableToggle;
    /**
     * Only the exact value "1" checks the toggle; any other value shows it off.
     */
    String enable = "1";
    private final int initialValue = 0;
    private String fallbackEnable = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.smart_plug_rule_setting);

        repeatText = (TextView) findViewById(R.id.repeatText);
        enableToggle = (ToggleButton) findViewById(R.id.enable_schedule_toggle);
        enableToggle.setOnCheckedChangeListener(new RuleEnabledCheckListener(this));

        actionBar = (ActionBar) findViewById(R.id.action_bar);

        // The check item is added only when the bar has no action button yet, so it is not added
        // twice.
        if (actionBar.getActionButton() == null) {
            actionBar.addItem(ActionBarAction.Check,
                    R.id.action_bar_check);
        }

    }

    @Override
    protected void onResume() {

        super.onResume();

        actionBar = (ActionBar) findViewById(R.id.action_bar);

        Intent intent = getIntent();
        if (intent != null) {

            String sensorId = intent.getStringExtra("SENSOR_UID");
            String repeat = intent.getStringExtra("REPEAT_PATTERN");
            String enable = intent.getStringExtra("ENABLE");

            // onActivityResult runs before onResume, so without these removals the launch values
            // would overwrite what the repeat picker just returned.
            intent.removeExtra("SENSOR_UID");
            intent.removeExtra("REPEAT_PATTERN");
            intent.removeExtra("ENABLE");

            if (!org.apache.commons.lang.StringUtils.isEmpty(sensorId)) {
                this.sensorUid = sensorId;
            }

            if (!org.apache.commons.lang.StringUtils.isEmpty(repeat)) {
                this.repeatPattern = repeat;
            }

            if (!org.apache.commons.lang.StringUtils.isEmpty(enable)) {
                this.enable = enable;
            }

        }

        needsLoginRedirect();

        openPhoneVerify();

    }

    private void needsLoginRedirect() {

        actionBar.setTitle(getString(R.string.rule));

        // The listener is built with this activity and replaced on each resume.
        actionBar.setItemListener(new RuleSettingActionListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 0 is the repeat picker started in onTouchClick. Only non-empty returned values
        // replace the current ones.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            try {

                String sensorId = data.getStringExtra("SENSOR_UID");
                String repeat = data.getStringExtra("REPEAT_PATTERN");
                String enable = data.getStringExtra("ENABLE");
                data.removeExtra("SENSOR_UID");
                data.removeExtra("REPEAT_PATTERN");
                data.removeExtra("ENABLE");

                // The picker returns no SENSOR_UID, so sensorUid keeps its value here.
                if (!org.apache.commons.lang.StringUtils.isEmpty(sensorId)) {
                    this.sensorUid = sensorId;
                }

                if (!org.apache.commons.lang.StringUtils.isEmpty(repeat)) {
                    this.repeatPattern = repeat;
                }

                if (!org.apache.commons.lang.StringUtils.isEmpty(enable)) {
                    this.enable = enable;
                }

                // Redraws at once; the following onResume draws the same values again because the
                // launch extras are gone.
                openPhoneVerify();
            } catch (Exception e) {

            }
        }

    }

    private void openPhoneVerify() {

        repeatText.setText(openLogin());
        enableToggle.setChecked(enable.equals("1") ? true : false);

    }


    /**
     * Builds the label for repeatPattern, which must have at least seven characters or charAt
     * throws. Checked days are joined as short day names in the default locale: "0110000" gives
     * the Monday and Tuesday names separated by a comma, and "0000000" gives an empty string.
     * Three whole patterns are replaced by fixed strings: "1111111" by everyday, "1000001" by
     * weekend and "0111110" by weekdays.
     */
    private String openLogin() {
        String resultText = "";
        Calendar c = Calendar.getInstance();
        String[] result = new String[7];
        for (int index = 0; index < result.length; index++) {
            result[index] = String.valueOf(repeatPattern.charAt(index));
        }

        if (result != null && result.length == 7) {
            int pos = 0;
            // index is the Calendar day number 1 to 7, while pos is the matching array index and
            // always equals index minus one.
            for (int index = 1; index <= 7; index++) {
                if (result[pos].equals("1")) {
                    c.set(Calendar.DAY_OF_WEEK, index);
                    String dayOfTheWeek = c.getDisplayName(Calendar.DAY_OF_WEEK,
                            Calendar.SHORT, Locale.getDefault());

                    if (resultText.length() == 0) {
                        resultText = dayOfTheWeek;
                    } else {
                        resultText += "," + dayOfTheWeek;
                    }

                }
                pos++;
            }

            // These whole-pattern matches replace the joined list built above.
            if (result[0].equals("1") && result[1].equals("1")
                    && result[2].equals("1") && result[3].equals("1")
                    && result[4].equals("1") && result[5].equals("1")
                    && result[6].equals("1")) {
                resultText = getString(R.string.everyday);
            } else if (result[0].equals("1") && result[1].equals("0")
                    && result[2].equals("0") && result[3].equals("0")
                    && result[4].equals("0") && result[5].equals("0")
                    && result[6].equals("1")) {
                resultText = getString(R.string.weekend);
            } else if (result[0].equals("0") && result[1].equals("1")
                    && result[2].equals("1") && result[3].equals("1")
                    && result[4].equals("1") && result[5].equals("1")
                    && result[6].equals("0")) {
                resultText = getString(R.string.weekdays);
            }
        }
        return resultText;
    }

    /**
     * If sending throws, the cache update is skipped as well; either way the exception is caught
     * and the screen finishes.
     */
    final void saveRule() {
        try {
            ActionDispatcher.getInstance().setCtrlLinkage(sensorUid, repeatPattern, enable);
            SensorControlManager.getInstance().updateLinkage(sensorUid, repeatPattern, enable);
        } catch (Exception e) {

        }

        finish();
    }

    public void onTouchClick(View target) {

        switch (target.getId()) {
            case R.id.repeatView: {

                Intent intent = new Intent(SmartPlugRuleSettingActivity.this,
                        SmartPlugScheduleRepeatPatternActivity.class);

                // START and END are not sent, so the picker passes them back as null; only
                // REPEAT_PATTERN and ENABLE are read back here.
                intent.putExtra("REPEAT_PATTERN", repeatPattern);
                intent.putExtra("ENABLE", enable);

                startActivityForResult(intent, 0);
                break;
            }

            default:
                break;
        }

    }
}
