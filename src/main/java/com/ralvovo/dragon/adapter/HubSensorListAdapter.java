/*
 * Binds the sensors of one hub to list rows that show an icon, a low-battery mark, the name, a
 * last-updated line and a detail arrow. The constructor clones the sensor list, and rows are
 * recycled through a HubSensorViewHolder stored as the view's tag.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.SensorInfo;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class HubSensorListAdapter extends BaseAdapter
{
  private Context context;
  private ArrayList sensors;
  private LayoutInflater inflater;
  private OpuInfo hub;

  public HubSensorListAdapter(Context context, ArrayList sitems, OpuInfo hub)
  {
    this.context = context;
    this.sensors = ((ArrayList)sitems.clone());
    this.hub = hub;
    this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
  }

  public int getCount()
  {
    return this.sensors != null ? this.sensors.size() : 0;
  }

  public Object getItem(int position) {
    return this.sensors.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    HubSensorViewHolder holder = null;
    if (view == null) {
      holder = new HubSensorViewHolder(this);
      view = this.inflater.inflate(R.layout.cda_sensor_item_list, null);

      holder.icon = ((ImageView)view.findViewById(R.id.device_icon));
      holder.lowBatteryIcon = ((ImageView)view.findViewById(R.id.low_battery_icon));
      holder.displayText = ((TextView)view.findViewById(R.id.displayText));
      holder.lastTriggerText = ((TextView)view.findViewById(R.id.lastTriggerTimeText));
      holder.arrowView = ((ImageView)view.findViewById(R.id.arrawView));

      view.setTag(holder);
    } else {
      holder = (HubSensorViewHolder)view.getTag();
    }
    SensorInfo info = (SensorInfo)this.sensors.get(position);
    // Each visibility is reset before the row is filled, because a recycled row still carries the
    // state of the sensor it showed before.
    holder.displayText.setVisibility(View.VISIBLE);
    holder.lastTriggerText.setVisibility(View.GONE);
    holder.arrowView.setVisibility(View.GONE);
    view.setBackgroundResource(17170445);

    // Dongle entries show no name line.
    if (info.isDongle()) {
      holder.displayText.setVisibility(View.GONE);
    }

    // The arrow appears only when the session's current user matches the hub's adsn and the hub is
    // not dirty.
    if ((OGApplication.getInstance().getSessionState().isCurrentUser(this.hub.getAdsn())) && 
      (!this.hub.isDirty())) {
      holder.arrowView.setVisibility(View.VISIBLE);
    }

    // The last-updated line is shown for every sensor, overriding the reset above; an empty note
    // leaves it blank, and otherwise it reads the last_updated string followed by the note.
    holder.lastTriggerText.setVisibility(View.VISIBLE);
    String lastUpdated = info.getNote();
    if (StringUtils.isEmpty(lastUpdated))
      holder.lastTriggerText.setText("");
    else {
      holder.lastTriggerText.setText(this.context.getString(R.string.last_updated) + lastUpdated);
    }

    holder.icon.setImageResource(DragonNotifier.getSensorIcon(info.getTypeName(), info.isLineStateOn()));

    holder.lowBatteryIcon.setVisibility(View.GONE);
    // The low-battery mark is shown only when isLineStateTwo is true; it is hidden first so that a
    // recycled row loses an old mark.
    if (info.isLineStateTwo()) {
      holder.lowBatteryIcon.setVisibility(View.VISIBLE);
    }

    holder.displayText.setText(info.getDisplayName());
    holder.displayText.setTag(info.getSensorId());

    // A line state of 4 replaces the icon chosen above with the one getSensorIcon gives for a
    // false state flag, so this check must stay after the first setImageResource.
    if (Integer.valueOf(info.getLineState()).intValue() == 4) {
      holder.icon.setImageResource(DragonNotifier.getSensorIcon(info.getTypeName(), false));
    }
    return view;
  }
}
