/*
 * Caches the five views of one sensor row, so getView can fill a recycled row without searching
 * its layout again.
 */
package com.ralvovo.dragon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class HubSensorViewHolder
{
  ImageView icon;
  ImageView lowBatteryIcon;
  TextView displayText;
  TextView lastTriggerText;
  ImageView arrowView;
  final HubSensorListAdapter owner;

  HubSensorViewHolder(HubSensorListAdapter adapter)
  {
    this.owner = adapter;
  }
}
