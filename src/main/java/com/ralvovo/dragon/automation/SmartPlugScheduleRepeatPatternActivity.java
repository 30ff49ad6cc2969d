/*
 * Shows the repeat choices from a string array and returns the checked rows as a seven-character
 * '1'/'0' pattern. onResume reads START, END, ENABLE and REPEAT_PATTERN from the intent and checks
 * each row whose character is '1'; saveResult turns the check state of rows 0 to 6 back into a
 * pattern and returns it, with the other three values unchanged, as RESULT_OK.
 */
package com.ralvovo.dragon.automation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.ui.BaseSensorActivity;

public class SmartPlugScheduleRepeatPatternActivity extends BaseSensorActivity {

    @SuppressWarnings("unused")
    private static final String TAG = SmartPlugScheduleRepeatPatternActivity.class.getSimpleName();

    /**
     * Held only to be passed back unchanged in the result.
     */
    private String start;
    private String end;
    private String enable;
    private String repeatPattern;
    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = getCustomActionBar();
        actionBar.setTitle(getString(R.string.repeat));

        getListView().setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.arm_schedule_repeat_pattern_list)));

        actionBar.addItem(ActionBarAction.Check, R.id.action_bar_check);

        actionBar.setItemListener(new RepeatPatternActionListener(
                SmartPlugScheduleRepeatPatternActivity.this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            start = getIntent().getStringExtra("START");
            end = getIntent().getStringExtra("END");
            enable = getIntent().getStringExtra("ENABLE");
            repeatPattern = getIntent().getStringExtra("REPEAT_PATTERN");

            // Row position equals character index, so "1000001" checks rows 0 and 6; a missing
            // pattern throws on length and is caught, leaving the rows as they were.
            for (int position = 0; position < repeatPattern.length(); position++) {
                boolean checked = String.valueOf(repeatPattern.charAt(position)).equals("1") ? true
                        : false;
                getListView().setItemChecked(position, checked);
            }

        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        super.onItemClick(parent, v, position, id);

    }




    final void saveResult() {
        try {
            repeatPattern = "";
            // Exactly seven rows are read, whatever the length of the input; for example, rows 1
            // to 5 checked give "0111110".
            for (int index = 0; index < 7; index++) {
                boolean b = getListView().isItemChecked(index);
                String rep = b ? "1" : "0";
                repeatPattern += rep;
            }

            Intent intent = new Intent();
            intent.putExtra("START", start);
            intent.putExtra("END", end);
            intent.putExtra("ENABLE", enable);
            intent.putExtra("REPEAT_PATTERN", repeatPattern);

            // The result is set before finish, so the caller's onActivityResult receives RESULT_OK
            // with this intent.
            setResult(Activity.RESULT_OK, intent);

            finish();
        } catch (Exception e) {

        }
    }


}
