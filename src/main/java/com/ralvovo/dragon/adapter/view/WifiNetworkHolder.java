/*
 * View holder for one Wi-Fi list row: bindViews looks up the header label, the loading spinner and
 * the item views once from a row view. Later binding can then use the public fields instead of
 * repeated findViewById calls.
 */
package com.ralvovo.dragon.adapter.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvovo.cndragon.R;

public class WifiNetworkHolder {
    public TextView headerLabel;

    public ProgressBar progressBar;

    public LinearLayout itemLayout;
    public CheckBox selectedCheck;
    public TextView nameText;
    public TextView statusText;
    public ImageView signalIcon;
    public ImageView arrowIcon;

    /**
     * Call once per inflated row before reading any field; a field stays null when the given
     * layout has no view with that id.
     */
    public void bindViews(View convertView) {
        this.headerLabel = (TextView)convertView.findViewById(R.id.header_label);

        this.progressBar = (ProgressBar)convertView.findViewById(R.id.wifi_load);

        this.itemLayout = (LinearLayout)convertView.findViewById(R.id.item_layout);
        this.selectedCheck = (CheckBox)convertView.findViewById(R.id.wifi_network_selected);
        this.nameText = (TextView)convertView.findViewById(R.id.wifi_network_name);
        this.statusText = (TextView)convertView.findViewById(R.id.wifi_network_status);
        this.signalIcon = (ImageView)convertView.findViewById(R.id.wifi_network_signal);
        this.arrowIcon = (ImageView)convertView.findViewById(R.id.wifi_network_arrow);
    }
}
