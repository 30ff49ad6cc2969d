/*
 * Fills a list with one row per camera, each showing an icon, the camera's display name and, only
 * for the signed-in user's own account, an arrow. Rows reuse views through a CameraViewHolder
 * stored as the view tag, and every per-row setting is rewritten on each bind so recycled rows
 * carry nothing over. The icon depends on two states read at bind time: whether DeviceManager
 * reports the camera's sensor as active and whether the camera's line is enabled.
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
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.OpuInfo;

import java.util.ArrayList;

public class CameraListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
    private Context context;
	private ArrayList devices;
	private OpuInfo account;

    public CameraListAdapter(Context ctx, ArrayList list, OpuInfo acct) {
        context = ctx;
        // clone makes a shallow copy, so later adds or removes on the caller's list do not change
        // the rows, while the IpcamInfo objects are still shared.
        devices = (ArrayList)list.clone();
        account = acct;       
        inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return devices != null ? devices.size() : 0;
    }
    
    public Object getItem(int position) {
        return devices.get(position);
    }
    
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {

        CameraViewHolder rowHolder = null;

        if (view == null) {

            rowHolder = new CameraViewHolder(this);
            view = inflater.inflate(R.layout.cda_item_list, null);

            // setup the row view
            rowHolder.iconView = (ImageView) view.findViewById(R.id.device_icon);            
            rowHolder.nameView = (TextView) view.findViewById(R.id.displayText);
            rowHolder.arrowView = (ImageView) view.findViewById(R.id.arrawView);
                        
            view.setTag(rowHolder);

        } else {
            rowHolder = (CameraViewHolder)view.getTag();
        }
        
        // get the Device Info Object
        IpcamInfo ipcam = (IpcamInfo)devices.get(position);
        
        int resId;
        
        DeviceManager deviceManager = DeviceManager.getInstance();
        // Four icons cover the two flags; for example an active sensor with the line disabled
        // picks device_pir_camera_offline.
        if (deviceManager.isSensorActive(ipcam.getIpcamId())) {
        	resId = ipcam.isLineEnabled() ? R.drawable.device_pir_camera :
        		R.drawable.device_pir_camera_offline;
        } else {
        	resId = ipcam.isLineEnabled() ? R.drawable.device_camera :
        		R.drawable.device_camera_offline;
        }
        
        // icon -- based on sensor and line state
        rowHolder.iconView.setImageResource(resId);

        rowHolder.nameView.setVisibility(View.VISIBLE);
        // Reset on each bind so the arrow shows only when the check below passes.
        rowHolder.arrowView.setVisibility(View.GONE);
        view.setBackgroundResource(android.R.color.transparent);
        
        if (OGApplication.getInstance().getSessionState().isCurrentUser(account.getAdsn())) {
        	rowHolder.arrowView.setVisibility(View.VISIBLE);
        }
        rowHolder.nameView.setText(ipcam.getDisplayName());
        // The camera id is kept on the name view's tag so it can be read back from that view.
        rowHolder.nameView.setTag(ipcam.getIpcamId());

	    return view;
	}

}
