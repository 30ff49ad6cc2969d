/*
 * Reloads the OGAutomationActivity pager from SensorControlManager's groups, redraws it and
 * returns to the page OGPositionListener last stored. Any exception is printed and that refresh is
 * dropped.
 */
package com.ralvovo.dragon.automation;

class OGAutomationRefreshTask implements Runnable {
    OGAutomationRefreshTask(OGAutomationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    	try {
            this.activity.pagerAdapter
                    .updateItems(com.ralvovo.command.SensorControlManager.getInstance().getGroups());
            this.activity.pagerAdapter.notifyDataSetChanged();
            this.activity.pager.setCurrentItem(this.activity.currentPage);
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    final OGAutomationActivity activity;
}
