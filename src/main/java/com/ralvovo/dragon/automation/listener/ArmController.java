/*
 * Chooses between arming modes picked on a spinner wheel and sends the matching arm or disarm
 * command for one OPU. When the wheel stops, the selected index goes to applyArmMode. If opuInfo
 * is not dirty, the command is sent at once; otherwise a passcode prompt appears.
 * PassCodeConfirmListener later calls sendArmCommand with the typed code.
 */
package com.ralvovo.dragon.automation.listener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.EditText;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

import com.ralvovo.command.DeviceCommands;
import com.ralvovo.cndragon.R;
import com.ralvovo.model.OpuInfo;

public class ArmController implements OnWheelScrollListener {
    private Context context;
    private OpuInfo opuInfo;

    public ArmController(Context context, OpuInfo opuInfo) {
        this.context = context;
        this.opuInfo = opuInfo;
    }

    public void onScrollingStarted(AbstractWheel arg0) {
    }

    public void onScrollingFinished(AbstractWheel abstractwheel) {
        int mode = abstractwheel.getCurrentItem();
        applyArmMode(mode);
    }

    /**
     * When isDirty() is false, the command goes out immediately with a null passcode. When it is
     * true, nothing is sent here: the command is deferred until the user presses OK, and
     * PassCodeCancelListener drops it.
     */
    public void applyArmMode(final int mode) {
        if (opuInfo.isDirty() == false) {
            sendArmCommand(mode, null);
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this.context, AlertDialog.THEME_HOLO_LIGHT);
            alert.setMessage(context.getString(R.string.pass_code));

            // Set an EditText view to get user input
            final EditText input = new EditText(this.context);
            alert.setView(input);
            alert.setPositiveButton(context.getString(R.string.ok), new PassCodeConfirmListener(this, input, mode));
            alert.setNegativeButton(context.getString(R.string.cancel), new PassCodeCancelListener(this));

            Dialog dialog = alert.create();
            // Requests the soft keyboard to be visible as the dialog opens, so the passcode field
            // can be typed into right away.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        }
    }

    /**
     * Package-private so PassCodeConfirmListener can reach it. Index 0 sends setArmOn with "1",
     * index 1 sends setArmOn with "2", and index 2 sends setArmOff; any other index sends nothing.
     * Each send's exceptions are caught and dropped, so the caller gets no signal of failure.
     */
    final void sendArmCommand(int mode, String passcode) {
        switch (mode) {
            case 0:
                try {
                    DeviceCommands.getInstance().setArmOn(opuInfo.getOpuUid(), "1", passcode);
                } catch (Exception e) {
                }
                break;
            case 1:
                try {
                    DeviceCommands.getInstance().setArmOn(opuInfo.getOpuUid(), "2", passcode);
                } catch (Exception e) {
                }
                break;
            case 2:
                try {
                    DeviceCommands.getInstance().setArmOff(opuInfo.getOpuUid(), passcode);
                } catch (Exception e) {
                }
                break;
        }
    }

}
