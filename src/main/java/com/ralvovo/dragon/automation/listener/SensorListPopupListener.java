/*
 * Shows an OPU's sensors in a dialog on click. Each click fetches the current sensor list and
 * wraps it in a new AutomationSensorAdapter, so the list reflects the state at click time. The
 * list appears in a translucent dialog placed near the bottom of the screen, above the clicked
 * view's height. The adapter field always holds the adapter of the latest dialog.
 */
package com.ralvovo.dragon.automation.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralvovo.command.SensorControlManager;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.adapter.AutomationSensorAdapter;
import com.ralvovo.model.SensorInfo;

import java.util.ArrayList;

public class SensorListPopupListener implements View.OnClickListener {
    private Activity activity;
    private String opuUid;
    private AutomationSensorAdapter adapter;

    public SensorListPopupListener(Activity activity, String opuUid){
        this.activity = activity;
        this.opuUid = opuUid;
    }

    @Override
    public void onClick(View v) {
        ArrayList<SensorInfo> sensors = SensorControlManager.getInstance().getSensorsFor(opuUid);

        this.adapter = new AutomationSensorAdapter(activity, opuUid, sensors);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // With a null item listener, tapping a row is not handled by the dialog itself.
        builder.setAdapter(adapter, null);
        AlertDialog dialog = builder.setPositiveButton(R.string.close, new SensorListDismissListener(this)).create();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.gravity = Gravity.BOTTOM;
        // With BOTTOM gravity, y is the offset up from the bottom edge; for example, a 100-pixel
        // view gives y = 120. An alpha of 0.7 draws the window at 70% opacity.
        layoutParams.y = v.getHeight()  + 20;
        layoutParams.alpha = 0.7f;

        window.setAttributes(layoutParams);

        dialog.show();

        // The same placement is written again after show(), once the window is on screen.
        layoutParams = window.getAttributes();

        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.y = v.getHeight()  + 20;
        layoutParams.alpha = 0.7f;

        window.setAttributes(layoutParams);
    }

}
