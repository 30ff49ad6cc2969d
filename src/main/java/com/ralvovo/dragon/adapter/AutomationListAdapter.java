/*
 * Lists the sensors of one OPU. For each row it picks an AutomationItem subclass by sensor kind
 * and lets that holder inflate and wire the row. A row title is drawn black only when the OPU has
 * firmware and the sensor's line state is on, and light gray otherwise. onClick is the shared
 * handler for switch rows: it opens SmartPlugActivity for the SensorInfo stored in the clicked
 * view's tag, along with this adapter's OPU uid.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.automation.SmartPlugActivity;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.SensorInfo;

import java.util.ArrayList;

public class AutomationListAdapter extends BaseAdapter implements View.OnClickListener {

    private final String tag = this.getClass().getSimpleName();
    Context context;
    private ArrayList sensors;
    private LayoutInflater inflater;
    /**
     * Package-private, like context, so that row holders can reach it.
     */
    String opuUid;

    public AutomationListAdapter(Context context, ArrayList sensors, String opuUid) {
        this.context = context;
        this.sensors = sensors;
        this.opuUid = opuUid;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSensors(ArrayList mSensors) {
        sensors = mSensors;
        notifyDataSetChanged();
    }

    public int getCount() {
        return sensors != null ? sensors.size() : 0;
    }


    public Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        return (sensors != null && sensors.size() > position) ? sensors.get(position) : null;
    }



    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {

        AutomationItem holder;

        OpuInfo opuInfo = DeviceManager.getInstance().getDevice(opuUid);
        // Looked up on every getView call, so a device that goes offline shows up on the next
        // redraw.
        boolean isOpuOnline = opuInfo != null && opuInfo.hasFirmware();


        Object obj = sensors.get(position);
        // Entries that are not SensorInfo become null, which gets an EmptyItem and skips bind.
        final SensorInfo sensorInfo = obj instanceof SensorInfo ? (SensorInfo) obj : null;

        // Recycled rows reuse their holder only when it was built for this same sensor, since
        // initView fixes the sensor in the row's listeners and tag.
        AutomationItem fresh = createViewHolder(sensorInfo);
        if (view == null || view.getTag() == null || view.getTag().getClass() != fresh.getClass()
                || ((AutomationItem) view.getTag()).builtFor != sensorInfo) {
            holder = fresh;
            holder.builtFor = sensorInfo;
            view = inflater.inflate(holder.getLayoutResId(), null);
            holder.initView(view, sensorInfo);
            view.setTag(holder);
        } else {
            holder = (AutomationItem) view.getTag();
        }

        if (sensorInfo != null) {
            holder.bind(sensorInfo, isOpuOnline && sensorInfo.isLineStateOn());
        }

        return view;
    }

    AutomationItem createViewHolder(final SensorInfo sensorInfo) {
        // Kinds are checked in the order isSwitch, isDimmer, isCurtain, isDoorLock,
        // isWifiGarageOpener, and the first match wins. A null sensor or one that matches none
        // gets an EmptyItem.
        return sensorInfo == null ? new EmptyItem(this) : sensorInfo.isSwitch() ? new SwitchItem(this) : sensorInfo.isDimmer() ? new DimmerItem(this)
                : sensorInfo.isCurtain() ? new CurtainItem(this) : sensorInfo.isDoorLock() ? new DoorLockerItem(this) : sensorInfo.isWifiGarageOpener() ? new OpenerItem(this) : new EmptyItem(this);
    }

    int textColorFor(boolean highlight) {
        // Resolves the color resource to a color value before returning, so callers can pass it
        // straight to setTextColor.
        int color = highlight ? R.color.black : R.color.light_gray;
        return context.getResources().getColor(color);
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.switchLayout:
                Object obj = v.getTag();
                if (obj != null && obj instanceof SensorInfo) {
                    SensorInfo si = (SensorInfo) obj;
                    String sensorId = si.getSensorId();
                    Intent intent = new Intent(context, SmartPlugActivity.class);
                    intent.putExtra("OPU_UID", opuUid);
                    intent.putExtra("SENSOR_UID", sensorId);
                    context.startActivity(intent);

                }
                break;

        }
    }

}
