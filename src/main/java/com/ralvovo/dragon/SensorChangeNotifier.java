package com.ralvovo.dragon;

import java.util.Observable;

/**
 * Tells its observers the uid of a sensor whose settings were just changed on this phone.
 */
public class SensorChangeNotifier extends Observable {
    private static final SensorChangeNotifier instance = new SensorChangeNotifier();

    public static SensorChangeNotifier getInstance() {
        return instance;
    }

    public void notifySensorChanged(boolean changed, String sensorUid) {
        if (changed) {
            setChanged();
            notifyObservers(sensorUid);
        }
    }
}
