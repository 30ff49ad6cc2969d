/*
 * Shows an event's camera snapshots as thumbnails, each labelled with its camera's name. getView
 * fetches the JPEG bytes for the event and camera ids from EventManager and decodes them into a
 * bitmap. When no snapshot is held, it shows a blank camera image instead. The DeviceRecord passed
 * to the constructor is only stored.
 */
package com.ralvovo.dragon.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.EventManager;
import com.ralvovo.model.DeviceRecord;
import com.ralvovo.model.IpcamEvent;

import java.util.ArrayList;

public class EventThumbAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList items;
	private DeviceRecord eventSource;
	
	public EventThumbAdapter(Context context, ArrayList items, DeviceRecord event) {
		this.items = items;
		this.context = context;
		this.eventSource = event;
		this.inflater = (LayoutInflater) context.getSystemService( Activity.LAYOUT_INFLATER_SERVICE );
	}
	
	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventThumbHolder holder;
		final View view;
		
		// A recycled view carries its holder in the tag, so findViewById runs only for newly
		// inflated rows.
		if (convertView == null) {
			holder = new EventThumbHolder(this);
			convertView = inflater.inflate(R.layout.event_item_list, parent, false);
			
			holder.icon = (ImageView) convertView.findViewById(R.id.event_camera_icon);
			holder.label = (TextView) convertView.findViewById(R.id.eventItemText);
			view = convertView;
			convertView.setTag(holder);
		} else {
			view = convertView;
			holder = (EventThumbHolder) view.getTag();
		}
		
		IpcamEvent event = (IpcamEvent) this.items.get(position);
		
		// A null entry leaves whatever the recycled row showed before.
		if (event != null) {
			EventManager manager = EventManager.getInstance();
			byte[] jpegArray = manager.getSnapshotJpeg(event.getEventId(), event.getIpcamId());
			
			if (jpegArray != null) {
				// The JPEG is decoded on every bind, so scrolling back to a row decodes it again.
				// decodeByteArray returns null for bytes it cannot decode, which clears the image.
				Bitmap imageBitmap = BitmapFactory.decodeByteArray(jpegArray, 0, jpegArray.length);
				
				holder.icon.setImageBitmap(imageBitmap);
			} else {
				holder.icon.setImageResource(R.drawable.ipcam_blank);
			}
			
			holder.label.setText(event.getIpcamName());
		}
		
		return view;
	}

}
