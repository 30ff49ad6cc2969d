package com.ralvovo.dragon.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.StyleableIds;

import java.util.LinkedList;

/**
 * A Custom view for the Action Bar.<br>
 * <br>
 * Besides the home item, further items are added through addItem.<br>
 * <br>
 * There are four different styles of Action Bars:<br>
 * ICON_ICON, BTN_ICON, BTN_BTN, EMPTY.<br>
 * The style index is read from the XML attributes.
 */
public class ActionBar extends LinearLayout {
	/**
	 * True while the constructor inflates its own layout into the bar, so onFinishInflate skips
	 * wiring during that call.
	 */
	private boolean inflating = false;
	private ActionBarItemStyle style;
	/**
	 * Icon of the home item.
	 */
	private Drawable homeIcon;
	/**
	 * Title of the Action Bar.
	 */
	private CharSequence title;
	/**
	 * Maximum number of items. 3 by default.
	 */
	private int maxItems;
	/**
	 * Holds ActionBarItem objects in addItem order; the index is the position passed to the
	 * listener.
	 */
	LinkedList items;
	ActionBarListener listener;
	private TextView titleView;
	/**
	 * One listener is shared by the home item and all added items.
	 */
	private OnClickListener clickListener = new ActionBarClickListener(this);
	ImageButton homeImageButton;
	Button homeButton;
	Button actionButton;
	
	public Button getActionButton() {
		return actionButton;
	}

	public ImageButton getHomeImageButton() {
		return homeImageButton;
	}

	public ActionBar(Context context) {
		this(context, null);
	}

	public ActionBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.gdActionBarStyle);
	}
	//the container (LinearLayout)
	public ActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		this.items = new LinkedList();
		
		// parse XML attributes
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.buttonAttrs, defStyle, 0);
		title = a.getString(0);
		homeIcon = a.getDrawable(2);
		maxItems = a.getInt(3, 3);
		// Without an icon attribute, the previous-item arrow is used as the home icon.
		if (this.homeIcon == null) {
			homeIcon = new ActionBarIconDrawable(context, R.drawable.ic_action_previous_item);
		}
		
		// The layout index must match with the values defined in attrs.xml
		final int itemStyleInt = a.getInteger(1, -1);
		int layout = 0;// for different style of items, there are different layout to initialize the bar
		// The value must be 0–3; any other value leaves style null and no layout to inflate.
		switch (itemStyleInt) {
		case 0:
			style = ActionBarItemStyle.ICON_ICON;
			layout = R.layout.action_bar_icon_2_icon;
			break;
		case 1:
			style = ActionBarItemStyle.BTN_ICON;
			layout = R.layout.action_bar_btn_2_icon;
			break;
		case 2:
			style = ActionBarItemStyle.BTN_BTN;
			layout = R.layout.action_bar_btn_2_btn;
			break;
		case 3:
			style = ActionBarItemStyle.EMPTY;
			layout = R.layout.action_bar_empty;
			break;
		}
		
		// inflate the layout
		inflating = true;
		LayoutInflater.from(context).inflate(layout, this, true);
		inflating = false;
		
		// The TypedArray is recycled here and must not be read after this line.
		a.recycle();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// A null style or a missing view is caught and only printed, which leaves the bar unwired.
		try {
			if(inflating)
				return;
			
			switch (style) {
			case ICON_ICON:
				// The default one
				homeImageButton = (ImageButton) findViewById(R.id.gd_action_bar_home_item);
				homeImageButton.setOnClickListener(clickListener);
				homeImageButton.setImageDrawable(homeIcon);
				homeImageButton.setContentDescription(getContext().getString(R.string.gd_go_home));
				titleView = (TextView) findViewById(R.id.gd_action_bar_title);
				setTitle(title);
				break;
			case BTN_ICON:
				homeButton = (Button) findViewById(R.id.gd_action_bar_home_item);
				homeButton.setOnClickListener(clickListener);
				titleView = (TextView) findViewById(R.id.gd_action_bar_title);
				setTitle(title);
				break;
			case BTN_BTN:
				homeButton = (Button) findViewById(R.id.gd_action_bar_home_item);
				homeButton.setOnClickListener(clickListener);
				titleView = (TextView) findViewById(R.id.gd_action_bar_title);
				setTitle(title);
				break;
			// EMPTY has no home item, so setHomeVisible does nothing for it.
			case EMPTY:
				titleView = (TextView) findViewById(R.id.gd_action_bar_title);
				setTitle(title);
				break;
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	public void setItemListener(ActionBarListener listener) {
		this.listener = listener;
	}

	public ActionBarListener getListener() {
		return listener;
	}
	/**
	 * Set Title on the Middle.<br>
	 * 
	 * @param title
	 */
	public void setTitle(CharSequence title) {
		// The title is kept even before titleView exists, so onFinishInflate can apply it later.
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
	}
	/**
	 * Add an item created for the given action type, defined in ActionBarAction.
	 * 
	 */	
	public ActionBarItem addItem(ActionBarAction action, int id) {
		return addItem(ActionBarItem.createItem(this, action),id);
	}

	/**
	 * Add an item. The item can be either ImageActionBarItem or ActionBarButtonItem.<br>
	 * The item can also be added from addItem(ActionBarAction,int).
	 * 
	 */
	public ActionBarItem addItem(ActionBarItem item, int id) {
		// Once maxItems is reached, the item is not added and null is returned; callers must
		// handle null.
		if (items.size() >= maxItems)
			return null;
		if (item != null) {
			item.setId(id);
			View itemView = item.getView();
			LinearLayout.LayoutParams params = null;
			
			if (this.style == ActionBarItemStyle.BTN_BTN) {
				View col = itemView;
				// Each BTN_BTN item overwrites actionButton, so only the last added item's button
				// is tracked.
				actionButton = ((Button) col.findViewById(R.id.action_bar_btn));
				actionButton.setOnClickListener(clickListener);
				params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Layout margins are in pixels, not dp.
				params.rightMargin = 10;
				addView(itemView, params);
			} else {
				(itemView.findViewById(R.id.gd_action_bar_item)).setOnClickListener(clickListener);
				// Non-button items get square cells: the width equals the bar height dimension and
				// the height is MATCH_PARENT (-1).
				int width = (int) this.getResources().getDimension(R.dimen.gd_action_bar_height);
				params = new LayoutParams(width, -1);
				addView(itemView, params);
			}
			
			items.add(item);
		}
		
		if (items.size() > 0) {
			// Every layout used must contain a view with id rightImg. It is hidden as soon as any
			// item exists.
			findViewById(R.id.rightImg).setVisibility(View.GONE);
		}
		return item;
	}
	
	/**
	 * Returns null for an out-of-range location.
	 */
	public ActionBarItem getItem(int location) {
		if (location < 0 || location >= items.size())
			return null;
		return (ActionBarItem)items.get(location);
	}
	
	/**
	 * INVISIBLE keeps the item's space. location must be valid, since getItem returns null
	 * otherwise.
	 */
	public void setItemVisible(int location, boolean visible) {
		if (visible) {
			getItem(location).getView().setVisibility(View.VISIBLE);
		} else {
			getItem(location).getView().setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Affects only a Button home item (BTN_ICON, BTN_BTN); the ImageButton home is left as is.
	 */
	public void setHomeVisible(boolean visible) {
		if (homeButton == null)
			return;
		
		if (visible) {
			homeButton.setVisibility(View.VISIBLE);
		} else {
			homeButton.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * klass needs an accessible no-arg constructor. Any failure, including in attach, is reported
	 * as IllegalArgumentException.
	 */
	public ActionBarItem createItem(Class klass) {
		try {
			ActionBarItem item = (ActionBarItem)klass.newInstance();
			item.attach(this);
			return item;
		} catch (Exception e) {
			throw new IllegalArgumentException("The given klass must have a default constructor");
		}
	}
}
