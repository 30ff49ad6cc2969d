/*
 * Delayed task from SwitchClickListener that unchecks the opener toggle it was given and touches
 * nothing else.
 */
package com.ralvovo.dragon.automation.listener;

import android.widget.ToggleButton;

class SwitchResetRunnable implements Runnable {

    final SwitchClickListener out ;
    final ToggleButton button ;

    SwitchResetRunnable(SwitchClickListener scl, ToggleButton tb){
        out = scl ;
        button = tb ;
    }

    @Override
    public void run() {
        button.setChecked(false);
    }
}
