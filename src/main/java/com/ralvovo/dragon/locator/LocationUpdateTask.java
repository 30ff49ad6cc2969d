/*
 * UI-thread task that stores a received location profile on the controller and then asks the view
 * to draw it. The order matters because the view reads controller.sensorData.
 */
package com.ralvovo.dragon.locator;

import com.ralvovo.model.UserProfile;

class LocationUpdateTask implements Runnable {
    final LocatorController controller;
    final UserProfile sensorData;

    LocationUpdateTask(LocatorController paramLocatorController, UserProfile paramUserProfile) {
        this.controller = paramLocatorController;
        this.sensorData = paramUserProfile;
    }

    @Override
    public void run() {
        this.controller.sensorData = sensorData;
        this.controller.view.openLogin();
    }
}
