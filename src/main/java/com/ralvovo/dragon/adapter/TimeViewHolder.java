/*
 * Holds the views of one time row; PillTimeAdapter creates a new holder for every row it inflates.
 */
package com.ralvovo.dragon.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class TimeViewHolder
{
	TextView title;
	TextView hours;
	TextView minutes;
	TextView ampm;
	ImageView deleteImage;
	RelativeLayout titleLayout;
	final PillTimeAdapter owner;

	TimeViewHolder(PillTimeAdapter adapter)
	{
		this.owner = adapter;
	}
}
