/*
 * Feeds a navigation menu list with two kinds of rows. NameHolder items become non-clickable
 * category headers, and MenuEntry items become icon-and-text rows with an optional badge. Each row
 * is tagged with its position, and the row at the selected position is passed to the listener once
 * built. sizeBadge turns the badge into a square that fits its count text.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.model.MenuEntry;
import com.ralvovo.model.NameHolder;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private Paint paint;
	private MenuItemViewListener listener;
	/**
	 * Starts with no selection, so the listener is not called until setSelectedPosition names a
	 * row.
	 */
	private int selectedPosition = ListView.INVALID_POSITION;
	
	public MenuAdapter(Context context, List items) {
		super();
		this.context = context;
		this.items = items;
		paint = new Paint();
	}

	public void setListener(MenuItemViewListener listener) {
		this.listener = listener;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Type 0 for MenuEntry and 1 for everything else, matching getViewTypeCount so that
        // recycled views match the item's kind.
        return item instanceof MenuEntry ? 0 : 1;
    }
	
    @Override
    public int getViewTypeCount() {
        return 2;
    }
	
    @Override
    public boolean isEnabled(int position) {
        Object item = getItem(position);
        // Only MenuEntry rows are clickable, so headers cannot be selected.
        return (item instanceof MenuEntry);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		
	    Object item = getItem(position);
	    
	    if (item instanceof NameHolder) {
	    	if (convertView == null) {
				rowView = LayoutInflater.from(context)
			      .inflate(R.layout.menu_row_category, parent, false);			
			} else {
				rowView = convertView;
			}
			((TextView) rowView).setText(((NameHolder)item).name);
		} else {
			if (convertView == null) {
				rowView = LayoutInflater.from(context)
			      .inflate(R.layout.menu_row_item, parent, false);			
			} else {
				rowView = convertView;
			}
	
			ImageView imageView = (ImageView) rowView.findViewById(R.id.item_icon);
			TextView textView = (TextView) rowView.findViewById(R.id.item_text);
			TextView badgeView = (TextView) rowView.findViewById(R.id.item_badge);
			
			imageView.setImageResource(((MenuEntry)item).iconResId);
			textView.setText(((MenuEntry)item).label);
	
			// Only the entry with id 7 can show a badge, and only while the announcement result is not 3;
			// its text is the announcement count.
			boolean showBadge = ((MenuEntry)item).id == 7;
			if (showBadge && OGApplication.getInstance().getSessionState().announcementResult!=3) {
	    		badgeView.setVisibility(View.VISIBLE);
	    		badgeView.setText(String.valueOf(OGApplication.getInstance().getSessionState().announcementCount));
	    		sizeBadge(badgeView);
	    	} else {
	    		badgeView.setVisibility(View.GONE);
	    	}
		}

		rowView.setTag(R.id.mdActiveViewPosition, position);

		// The listener must be set before the selected row is built, since it is called without a
		// null check.
		if (position == selectedPosition) {
			listener.onItemViewReady(rowView);
		}
		
		return rowView;
	}

	/**
	 * Sizes the badge as a square whose side is the larger of text width and text height plus
	 * twice the left padding. For example, width 14, height 10 and padding 4 give a side of 22.
	 * The view's layout params must be TableRow.LayoutParams.
	 */
	private void sizeBadge(TextView view) {
		paint.setTextSize(view.getTextSize());
		int width, height;
		String text = view.getText().toString();
		width = (int) paint.measureText(text);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		height = bounds.height();
		int size = ((width > height) ? width : height) + (view.getPaddingLeft() * 2);
		TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) view.getLayoutParams();
		layoutParams.width = size;
		layoutParams.height = size;
	}	
}
