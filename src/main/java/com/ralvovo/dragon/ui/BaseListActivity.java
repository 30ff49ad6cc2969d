/*
 * Makes the inherited list view allow only one checked row at a time.
 */
package com.ralvovo.dragon.ui;

import android.widget.AbsListView;

public class BaseListActivity extends BaseSensorActivity {
    
    @Override
    public void setupChoiceMode(){
    		getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    }
}
