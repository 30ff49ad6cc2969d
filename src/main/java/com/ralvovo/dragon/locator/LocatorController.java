/*
 * Shared controller for the map screens. It sets up the action bar after asking the view to build
 * its layout, requests a sensor's location, and listens to the location manager for replies. A
 * packet with token LRG_LOCATION makes it look up the sensor's profile and pass it to the view's
 * openLogin on the UI thread. start and stop add and remove it as an observer, so they are paired
 * in resume and pause. formatTime turns a compact UTC time string into a display form.
 */
package com.ralvovo.dragon.locator;

import android.app.Activity;
import android.content.Intent;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.LocationCommandSender;
import com.ralvovo.command.LocationManager;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.model.UserProfile;
import com.ralvovo.protocol.frame.Packet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

public class LocatorController implements Observer {
    /**
     * Both uids are read from the launching intent in start and are null if those extras are
     * missing.
     */
    public String opuUid;
    public String sensorUid;
    /**
     * Set on the UI thread by LocationUpdateTask just before view.openLogin reads it.
     */
    public UserProfile sensorData;
    Activity activity;
    LocatorView view;
    ActionBar actionBar;

    public LocatorController(Activity paramActivity, LocatorView paramView) {
        this.activity = paramActivity;
        this.view = paramView;
        // Must come first: both view implementations set the content layout here, and findViewById
        // below needs that layout to find the action bar.
        view.needsLoginRedirect();
        actionBar = (ActionBar) this.activity.findViewById(R.id.action_bar);
        actionBar.addItem(ActionBarAction.Refresh, R.id.action_bar_refresh);
        actionBar.setTitle(activity.getString(R.string.mini_locator));
        actionBar.setItemListener(new LocatorActionListener(this));
    }

    public void start() {
        // The observer is added before anything that can throw. A failure, such as the sensor
        // lookup, is printed and skips only the rest of start.
        try {
            LocationManager.getInstance().addObserver(this);
            Intent localIntent = activity.getIntent();
            opuUid = localIntent.getStringExtra("OPU_UID");
            sensorUid = localIntent.getStringExtra("SENSOR_UID");
            // The request is sent even if either uid is null.
            requestSensorLocation();
            if (sensorUid != null) {
                actionBar.setTitle(DeviceManager.getInstance().getSensor(sensorUid).getDisplayName());
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public void stop() {
        LocationManager.getInstance().deleteObserver(this);
    }

    final void requestSensorLocation() {
        try {
            LocationCommandSender.getInstance().requestLocation(opuUid, sensorUid, "1");
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public void update(Observable paramObservable, Object paramObject) {
        try {
            if ((paramObject instanceof Packet)) {
                Packet localPacket = (Packet) paramObject;
                if (localPacket.getToken().equals("LRG_LOCATION")) {
                    UserProfile localUserProfile = LocationManager.getInstance().getLocation(sensorUid);
                    if (localUserProfile != null)
                        postLocation(localUserProfile);
                }
            }
        } catch (Exception localException) {
        }
    }

    private void postLocation(UserProfile paramUserProfile) {
        activity.runOnUiThread(new LocationUpdateTask(this, paramUserProfile));
    }

    /**
     * Parses yyMMdd-HHmmss as UTC and prints it in the device's default time zone as MM/dd/yyyy
     * with a 12-hour clock and AM/PM. For example, an hour field of 15 in a UTC zone prints as 03
     * with PM. A string that does not parse gives an empty result, while null makes parse throw a
     * NullPointerException, which is not caught.
     */
    public String formatTime(String phoneTime) {
        String str = "";
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyMMdd-HHmmss");
        localSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = localSimpleDateFormat.parse(phoneTime);
            str = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a").format(date);
        } catch (ParseException localParseException) {
        }
        return str;
    }
}
