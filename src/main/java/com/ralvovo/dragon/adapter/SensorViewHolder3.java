package com.ralvovo.dragon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one sensor row's views.
 */
final class SensorViewHolder3
{
  ImageView icon;
  ImageView lowBatteryIcon;
  TextView displayText;
  TextView lastTriggerText;
  ImageView arrowView;
  final SensorListAdapter2 owner;

  SensorViewHolder3(SensorListAdapter2 adapter)
  {
    this.owner = adapter;
  }
}
