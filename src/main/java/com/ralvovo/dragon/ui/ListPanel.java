/*
 * Builds a popup list of ListPanelItem entries and shows it beside an anchor view. The constructor
 * picks a horizontal or vertical layout and inflates it through setLayout. addAction then inflates
 * one clickable view per item into the tracks container and tags it with its adding-order position
 * and action id. show measures the content, places the popup on the side of the anchor with more
 * vertical room, shrinks the scroller when the content does not fit, and picks an animation.
 * ActionClickListener sets dismissedByItem before it closes the panel, so onDismiss forwards only
 * closes that no item click caused.
 */
package com.ralvovo.dragon.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup list of ListPanelItem entries. Item clicks go to itemClickListener; dismissListener hears only
 * closes that no item click caused.
 */
public class ListPanel extends IpcamCheckedRunnable implements PopupWindow.OnDismissListener {

	// *********** Member fields ****************

	private View popupView;
	private ViewGroup trackContainer;
	private ScrollView scroller;

	/**
	 * Holds ListPanelItem objects in adding order. An item's index here equals the position its
	 * click listener reports, and getAction relies on that.
	 */
	private List actions = new ArrayList();
	private LayoutInflater inflater;
	private DismissListener dismissListener;

	private int animationMode;
	private int orientation;

	/**
	 * Next insertion index in trackContainer, which counts separators as well as items. In a
	 * horizontal panel the third item goes to child 4: item 0 sits at 0, a separator at 1, item 1
	 * at 2 and a separator at 3.
	 */
	private int childIndex;
	/**
	 * Zero means not yet measured. show fills it on the first call and reuses that width
	 * afterwards, even if items are added later.
	 */
	private int popupWidth = 0;
	private int actionCount;

	ItemSelectListener itemClickListener;
	/**
	 * An item click sets this just before dismiss, and show clears it, so onDismiss can tell the
	 * two kinds of close apart.
	 */
	boolean dismissedByItem;;

	/**
	 * Constructor for popup action list.
	 * 
	 * @param context
	 *            The context to which the action list is attached
	 * @param orientation
	 *            0 for a horizontal list, anything else for a vertical one
	 */
	public ListPanel(Context context, int orientation) {
		super(context);

		this.orientation = orientation;
		// The inflater must exist before setLayout runs below, because setLayout inflates through
		// it.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (orientation == 0) {
			setLayout(R.layout.popup_horizontal);
		} else {
			setLayout(R.layout.popup_vertical);
		}

		// animation mode 5 is the default one
		animationMode = 5;
		actionCount = 0;

		// Opaque white made partly translucent, with alpha 188 out of 255.
		Drawable background = new ColorDrawable(0xffffffff);
		background.setAlpha(188);
		setBackgroundDrawable(background);
	}

	/**
	 * Get the `position`-th item
	 */
	public ListPanelItem getAction(int position) {
		return (ListPanelItem) actions.get(position);
	}

	/**
	 * Set the content view of the action item panel. Usually you don't have to
	 * call this method.
	 * 
	 * @param layout
	 *            Layout resource of the panel
	 */
	public void setLayout(int layout) {
		// Replaces the content view and looks up the tracks container and scroller again. Items
		// added earlier stay in the old view, so this has to run before addAction.
		popupView = (ViewGroup) inflater.inflate(layout, null);

		trackContainer = (ViewGroup) popupView.findViewById(R.id.tracks);
		scroller = (ScrollView) popupView.findViewById(R.id.scroller);

		popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(popupView);
	}

	/**
	 * Set listener for action item clicked.
	 * 
	 * @param listener
	 *            Listener
	 */
	public void setItemClickListener(ItemSelectListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * Set listener for a close that no item click caused.
	 * 
	 * @param listener
	 *            Listener
	 */
	public void setDismissListener(DismissListener listener) {
		// The panel registers itself with the popup only here, so onDismiss is not wired until a
		// dismiss listener is set.
		popupWindow.setOnDismissListener(this);
		this.dismissListener = listener;
	}

	/**
	 * Add action item
	 * 
	 * @param action
	 *            Action Item
	 */
	public void addAction(ListPanelItem action) {
		actions.add(action);

		String title = action.getTitle();
		Drawable icon = action.getIcon();

		View container;

		if (orientation == 0) {
			container = inflater.inflate(R.layout.action_item_horizontal, null);
		} else {
			container = inflater.inflate(R.layout.action_item_vertical, null);
		}

		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		TextView text = (TextView) container.findViewById(R.id.tv_title);

		if (icon != null) {
			img.setImageDrawable(icon);
		} else {
			img.setVisibility(View.GONE);
		}

		if (title != null) {
			text.setText(title);
		} else {
			text.setVisibility(View.GONE);
		}

		// Captured before actionCount is incremented, so the first item reports 0 and the second
		// 1, which matches each item's index in actions.
		final int pos = actionCount;
		final int actionId = action.getActionId();

		container.setOnClickListener(new ActionClickListener(this, pos, actionId));

		container.setFocusable(true);
		container.setClickable(true);

		// Horizontal panels get a separator before every item except the first. Vertical panels
		// get none.
		if ((orientation == 0) && (actionCount != 0)) {
			View separator = inflater.inflate(R.layout.horiz_separator, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);

			separator.setLayoutParams(params);
			separator.setPadding(5, 0, 5, 0);

			trackContainer.addView(separator, childIndex);
			childIndex++;
		}

		trackContainer.addView(container, childIndex);

		actionCount++;
		childIndex++;
	}

	/**
	 * Show up the popup panel.
	 * 
	 * @param anchorView
	 *            The view that the action list attaches to.
	 */
	public void show(View anchorView) {
		preShow();

		// Cleared on each show, so a later outside close is reported again even if the previous
		// close came from an item.
		dismissedByItem = false;

		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(),
				location[1] + anchorView.getHeight());

		popupView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int popupHeight = popupView.getMeasuredHeight();
		if (popupWidth == 0) {
			popupWidth = popupView.getMeasuredWidth();
		}

		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		int xPos;
		int xOff;

		// Horizontal placement. If the popup would run past the right edge, it is right-aligned
		// with the anchor, moved 10 pixels further left and clamped at 0. For example, screen 480,
		// anchor left 400 and width 60, popup 200 gives 400 - 140 - 10 = 250. Otherwise a wider
		// anchor centres the popup, less 10 pixels, and a narrower anchor aligns the left edges.
		if (anchorRect.left + popupWidth > screenWidth) {
			xPos = anchorRect.left - (popupWidth - anchorView.getWidth()) - 10;
			if (xPos < 0) {
				xPos = 0;
			}
			xOff = anchorRect.centerX() - xPos;
		} else {
			if (anchorView.getWidth() > popupWidth) {
				xPos = anchorRect.centerX() - (popupWidth / 2) - 10;
			} else {
				xPos = anchorRect.left;
			}

			xOff = anchorRect.centerX() - xPos;
		}

		int yPos;

		// The popup goes on the side with more room, and below on a tie. An anchor spanning 300 to
		// 360 on an 800-pixel screen gives dyTop 300 and dyBottom 440, so the popup opens below at
		// 360. A 500-pixel-tall popup then has its scroller capped at 440.
		int dyTop = anchorRect.top;
		int dyBottom = screenHeight - anchorRect.bottom;

		boolean onTop = (dyTop > dyBottom) ? true : false;

		if (onTop) {
			// When the popup is too tall for the space above, it is pinned 15 pixels from the top
			// and the scroller is limited to dyTop minus the anchor height.
			if (popupHeight > dyTop) {
				yPos = 15;
				ViewGroup.LayoutParams scrollerParams = scroller.getLayoutParams();
				scrollerParams.height = dyTop - anchorView.getHeight();
			} else {
				yPos = anchorRect.top - popupHeight;
			}
		} else {
			yPos = anchorRect.bottom;

			if (popupHeight > dyBottom) {
				ViewGroup.LayoutParams scrollerParams = scroller.getLayoutParams();
				scrollerParams.height = dyBottom;
			}
		}

		// The animation style is set before showAtLocation so that it applies to this showing.
		applyAnimation(screenWidth, anchorRect.centerX(), onTop);
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);
	}

	private void applyAnimation(int screenWidth, int requestX, boolean onTop) {
		// Modes 1 to 5 choose left, right, centre, reflect and right again, and 5 is the
		// constructor default. Any other value leaves the popup's current style unchanged.
		switch (animationMode) {
		case 1:
			popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
					: R.style.Animations_PopDownMenu_Left);
			break;

		case 2:
			popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
					: R.style.Animations_PopDownMenu_Right);
			break;

		case 3:
			popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
					: R.style.Animations_PopDownMenu_Center);
			break;

		case 4:
			popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect
					: R.style.Animations_PopDownMenu_Reflect);
			break;

		case 5:
			popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
					: R.style.Animations_PopDownMenu_Right);
			break;
		}
	}

	@Override
	public void onDismiss() {
		// Closes caused by an item are dropped here, because the item listener has already been
		// told about them.
		if (!dismissedByItem) {
			if (dismissListener != null) {
				dismissListener.onDismissed();
			}
		}
	}

}
