/*
 * OK button of ArmController's passcode prompt: it reads the typed text and passes it, with the
 * mode saved at construction, to sendArmCommand.
 */
package com.ralvovo.dragon.automation.listener;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

class PassCodeConfirmListener implements DialogInterface.OnClickListener {

    final ArmController out ;

    final EditText input ;
    final int mode ;

    PassCodeConfirmListener(ArmController controller, EditText et, int mode){
        this.out = controller ;
        this.input = et ;
        this.mode = mode ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        String passcode = input.getText().toString();
        // An empty entry sends nothing, and the user must reselect the mode to try again.
        if (passcode != null && passcode.length() > 0) {
            out.sendArmCommand(mode, passcode);
        }
    }
}
