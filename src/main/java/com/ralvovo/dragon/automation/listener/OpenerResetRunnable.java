/*
 * Delayed task from OpenerClickListener that unchecks the toggle button it was given and touches
 * nothing else.
 */
package com.ralvovo.dragon.automation.listener;

import android.widget.ToggleButton;

class OpenerResetRunnable implements Runnable {

    final OpenerClickListener out ;
    final ToggleButton button ;

    OpenerResetRunnable(OpenerClickListener ocl, ToggleButton tb){
        out = ocl ;
        button = tb ;
    }

    @Override
    public void run() {
        button.setChecked(false);
    }
}
