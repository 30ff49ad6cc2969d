package com.ralvovo.model;

import com.ralvovo.cndragon.R;

/**
 * One tile of the home grid. The index picks the tile's icon, title and background: 0 video,
 * 1 events, 2 automation, 3 arm, 4 emergency, 5 insta video, 6 meeting, 7 locator, 8 temperature,
 * 9 pill dispenser, 10 activity tracker.
 */
public class TileItem {
	public int iconRes;
	public int titleRes;
	public int backgroundRes;

	public TileItem(int index) {
		switch (index) {
		case 0:
			set(R.drawable.icon_tile_video, R.string.tile_video, R.drawable.video_tile_bg);
			break;
		case 1:
			set(R.drawable.icon_tile_event, R.string.tile_event, R.drawable.event_tile_bg);
			break;
		case 2:
			set(R.drawable.icon_tile_automation, R.string.tile_automation, R.drawable.automation_tile_bg);
			break;
		case 3:
			// The adapter replaces these with the current arm state.
			set(R.drawable.icon_armed_offline, R.string.no_opu, R.drawable.arm_tile_disarm_bg);
			break;
		case 4:
			set(R.drawable.icon_tile_emergency, R.string.tile_emergency, R.drawable.emergency_tile_bg);
			break;
		case 5:
			set(R.drawable.icon_tile_instavideo, R.string.tile_instavideo, R.drawable.instavideo_tile_bg);
			break;
		case 6:
			set(R.drawable.icon_tile_meeting, R.string.tile_meeting, R.drawable.meeting_tile_bg);
			break;
		case 7:
			set(R.drawable.icon_tile_locator, R.string.tile_locator, R.drawable.locator_tile_bg);
			break;
		case 8:
			set(R.drawable.icon_tile_temperature, R.string.tile_temperature, R.drawable.temperature_tile_bg);
			break;
		case 9:
			set(R.drawable.icon_tile_dispenser, R.string.tile_dispenser, R.drawable.dispenser_tile_bg);
			break;
		default:
			set(R.drawable.icon_tile_tracker, R.string.tile_tracker, R.drawable.tracker_tile_bg);
			break;
		}
	}

	private void set(int icon, int title, int background) {
		iconRes = icon;
		titleRes = title;
		backgroundRes = background;
	}
}
