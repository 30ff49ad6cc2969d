/*
 * Fills a staggered grid with tiles built from the TileItem entries held by the ArrayAdapter.
 * getView binds each tile's icon, title, height, background and click handler from its item, then
 * restyles two fixed positions: position 2 follows the disabled flag and position 3 reflects the
 * arm state. The column width, disabled flag and arm state are plain fields set from outside and
 * read only during getView, so changes appear when tiles are next bound.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightButton;
import com.ralvovo.cndragon.R;
import com.ralvovo.model.TileItem;

public class WaterfallGridAdapter extends ArrayAdapter {

	private final LayoutInflater inflater;
	private final Context context;
	
	/**
	 * Stays 0 until setColumnWidth is called, in which case getCellHeight gives a negative height.
	 */
	private int columnWidth;
	private boolean disabled;
	/**
	 * In styleArmTile, 1 is armed, 2 disarmed, 3 stay mode and 0 or -1 offline; any other value
	 * keeps the fresh tile's own fields.
	 */
	private int armState;
	
	/**
	 * Null until setItemClickListener is called, in which case clicks do nothing.
	 */
	TileClickListener listener;
	
	public WaterfallGridAdapter(Context context, int layout) {
		super(context, layout); 
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.disabled = false;
	}
	 
	public View getView (final int position, View convertView, final ViewGroup parent) {
		
		TileViewHolder tileView;
		
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.home_waterfall_grid_item, parent, false);
			
			tileView = new TileViewHolder();
			tileView.tile = (DynamicHeightButton) convertView.findViewById(R.id.grid_item_layout);
			tileView.iconView = (ImageView) convertView.findViewById(R.id.grid_item_icon);
			tileView.titleView = (TextView) convertView.findViewById(R.id.grid_item_title);
			
			// store the holder with the view.
            convertView.setTag(tileView);
		
		} else {
			
			tileView = (TileViewHolder)convertView.getTag();
	    
		}
		
		TileItem item = (TileItem) getItem(position);
		
		tileView.iconView.setImageResource(item.iconRes);
		tileView.titleView.setText(item.titleRes);
		tileView.tile.setHeight(getCellHeight(position));
		tileView.tile.setBackgroundResource(item.backgroundRes);
		
		// setup click handler
		tileView.tile.setOnClickListener(new TileClickHandler(this, position, item));
		
		// styling
		styleTileAt(position, tileView);
		// Both styling steps run after the base binding so they can override the item's
		// background, title and icon.
		styleArmTile(position, tileView);
	
		return convertView;
	
	}
	
	private void styleTileAt(int position, TileViewHolder tileView) {
		
		if (position == 2) {
			tileView.tile.setEnabled(!disabled);
			tileView.tile.setBackgroundResource(
					disabled ? R.drawable.automation_tile_fade_bg : R.drawable.automation_tile_bg);
			tileView.titleView.setTextColor(
					disabled ? Color.GRAY : Color.WHITE);
		}
	}
	
	private void styleArmTile (int position, TileViewHolder tileView) {
		
		if (position == 3) {
			// Built fresh so the arm state styling never changes the TileItem stored in the
			// adapter.
			TileItem tile = new TileItem(3);

			switch (armState) {

				case 2:
					setDisarmedState(tile);
					break;	    	    	    	

				case 1:
					setArmedState(tile);
					break;		

				case 3:
					setStayModeState(tile);
					break;		

				case -1:
				case 0:	
					setOfflineState(tile);	    	    	
					break;

				default:
					break;
			}
			tileView.tile.setEnabled(!disabled);
			tileView.tile.setBackgroundResource(tile.backgroundRes);
			tileView.titleView.setText(tile.titleRes);
			tileView.iconView.setImageResource(tile.iconRes);
		}
	}

	private void setOfflineState(TileItem tile) {
		// For example armState 0 shows offline and -1 shows no_opu, both with the disarm
		// background.
		tile.titleRes = armState == 0 ? R.string.offline : R.string.no_opu;
		tile.iconRes = disabled ? R.drawable.icon_armed_offline_disabled : R.drawable.icon_armed_offline;
		tile.backgroundRes = disabled ? R.drawable.arm_tile_disarm_fade_bg : R.drawable.arm_tile_disarm_bg;
	} 

	private void setStayModeState (TileItem tile) {
		tile.titleRes = R.string.armed;
		tile.iconRes = disabled ? R.drawable.icon_staymode_disabled : R.drawable.icon_armed;
		tile.backgroundRes = disabled ? R.drawable.arm_tile_stay_mode_fade_bg : R.drawable.arm_tile_stay_mode_bg; 
	}

	private void setArmedState (TileItem tile) {
		tile.titleRes = R.string.armed;
		tile.iconRes = disabled ? R.drawable.icon_armed_disabled : R.drawable.icon_armed;
		tile.backgroundRes = disabled ? R.drawable.arm_tile_fade_bg : R.drawable.arm_tile_bg; 
	}
	
    private void setDisarmedState (TileItem tile) {
        tile.titleRes = R.string.disarmed;
		tile.iconRes = disabled ? R.drawable.icon_disarmed_disabled : R.drawable.icon_disarmed;
		tile.backgroundRes = disabled ? R.drawable.arm_tile_disarm_fade_bg : R.drawable.arm_tile_disarm_bg;
    }

	public int getCellHeight(int position) {

		int width = (int) context.getResources()
				.getDimension(R.dimen.waterfall_cell_spacing);

		// The spacing, not a width, is read here; with a column width of 500 and spacing 10 the
		// height is (500 - 30) / 2 = 235, the same for every position.
		return (columnWidth - (width * 3)) / 2;
	}

	public void setColumnWidth(int width) {
		columnWidth = width;
	}
	
	/**
	 * Nothing redraws here; the new values apply at the next getView.
	 */
	public void setArmState(boolean isDisabled, int state) {
		disabled = isDisabled;
		armState = state;
	}

	public void setItemClickListener(TileClickListener handler) {
		listener = handler;
	}
	
	public int getCellSpacing() {
		return (int)context.getResources().getDimension(R.dimen.waterfall_cell_spacing);
	}
}
