/*
 * Builds one ViewPager page per OpuInfo in items. Each page has status icons and three mode
 * buttons (arm, stay, disarm), wired to an ArmController for that page's device. The device's
 * state decides which status icon is visible and which button is highlighted. A device without
 * firmware shows the offline icon and gets buttons that ignore clicks. The click-listener classes
 * in this package call back into the highlight methods and toggleLayout, so every page shares
 * those methods and the single layoutHidden flag.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.automation.listener.ArmController;
import com.ralvovo.dragon.arm.OGArmActivity;
import com.ralvovo.model.OpuInfo;

import java.util.ArrayList;

public class ArmPagerAdapter extends PagerAdapter{

	private OGArmActivity activity;
	private ArrayList items;
	private LayoutInflater inflater;
	/**
	 * Reassigned on each instantiateItem call, so it holds the device of the page built last, not
	 * the page on screen.
	 */
	private OpuInfo currentSensor;

	/**
	 * One flag for all pages. If page A hides its layout (flag true) and the user then taps on
	 * page B, B's layout is set visible and the flag goes back to false.
	 */
	private boolean layoutHidden = false;

	
	public ArmPagerAdapter(OGArmActivity activity, ArrayList items)
	{
		this.activity = activity;
		this.items = items;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setItems(ArrayList items)
	{
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size():0;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		
	}
	
	@Override
	public int getItemPosition(Object object)
	{
	    // POSITION_NONE makes every page rebuild after notifyDataSetChanged, which picks up new
	    // items and new device states.
	    return PagerAdapter.POSITION_NONE;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View pageView = inflater.inflate(R.layout.arm_pages, null);
		ImageView armStatus = (ImageView) pageView.findViewById(R.id.armStatus);
		ImageView disarmStatus = (ImageView) pageView.findViewById(R.id.disarmStatus);
		ImageView stayModeStatus = (ImageView) pageView.findViewById(R.id.stayModeStatus);
		ImageView offlineStatus = (ImageView) pageView.findViewById(R.id.offlineStatus);
		LinearLayout layout = (LinearLayout) pageView.findViewById(R.id.arm_layout);
		Button armBtn = (Button) pageView.findViewById(R.id.armBtn);
		Button disArmBtn = (Button) pageView.findViewById(R.id.disArmBtn);
		Button stayModeBtn = (Button) pageView.findViewById(R.id.stayModeBtn);
		ArmController controller;								

		// items must hold OpuInfo objects. Each page gets its own ArmController bound to its
		// device.
		currentSensor = (OpuInfo)items.get(position);
		controller = new ArmController(activity, currentSensor);
		
		
		//set listeners for image views
		armStatus.setOnClickListener(new ArmStatusToggleListener(this,layout));
		disarmStatus.setOnClickListener(new DisarmStatusToggleListener(this,layout));
		stayModeStatus.setOnClickListener(new StayModeToggleListener(this,layout));
		
		//button onclick listeners
		armBtn.setOnClickListener(new ArmClickListener(this,armBtn,disArmBtn,stayModeBtn,controller));
		disArmBtn.setOnClickListener(new DisarmClickListener(this,armBtn,disArmBtn,stayModeBtn,controller));
		stayModeBtn.setOnClickListener(new StayModeClickListener(this,armBtn,disArmBtn,stayModeBtn,controller));

		
		//set status images
		if(!currentSensor.hasFirmware())
		{
			// Missing firmware takes precedence over the auth flags, so the offline icon shows
			// even for a primary or secondary device. Otherwise primary shows armStatus, secondary
			// shows the stay icon, and anything else shows disarmStatus.
			offlineStatus.setVisibility(View.VISIBLE);
		}
		else if(currentSensor.isAuthPrimary())
	    {
	        armStatus.setVisibility(View.VISIBLE);
	    }
	    else if(currentSensor.isAuthSecondary())
	    {
	    	stayModeStatus.setVisibility(View.VISIBLE);
	    }
	    else
	    {
	    	disarmStatus.setVisibility(View.VISIBLE);
	    }
		
		//set buttons clicks
		if(currentSensor.isAuthPrimary()){
			// The highlight does not check firmware, so an offline device still shows its current
			// mode's button as selected.
			highlightArm(armBtn, disArmBtn, stayModeBtn);
		}else if(currentSensor.isAuthSecondary()){
			highlightStay(armBtn, disArmBtn, stayModeBtn);
		}else{
			highlightDisarm(armBtn, disArmBtn, stayModeBtn);
		}

		((ViewPager) container).addView(pageView, 0);
		
		//check firmware in device
		setButtonsClickable( currentSensor.hasFirmware() ,armBtn, disArmBtn, stayModeBtn );
		

		return pageView;
	
	}
	
	/**
	 * This runs after the listeners are attached, because setOnClickListener makes a view
	 * clickable again. Passing false stops the three buttons from handling clicks.
	 */
	public void setButtonsClickable(boolean clickable, Button arm, Button disarm, Button stay){
		arm.setClickable(clickable);
		disarm.setClickable(clickable);
		stay.setClickable(clickable);
	}
		
	/**
	 * The selected button gets the black-corner background and textColor, and the other two get a
	 * transparent background with black text. highlightDisarm and highlightStay do the same for
	 * their own button.
	 */
	public void highlightArm(Button arm, Button disarm, Button stay){
		arm.setBackgroundResource(R.drawable.btn_black_corner);
		disarm.setBackgroundResource(R.drawable.btn_transparent);
		stay.setBackgroundResource(R.drawable.btn_transparent);

		arm.setTextColor(activity.getResources().getColor(R.color.textColor));
		disarm.setTextColor(activity.getResources().getColor(R.color.black));
		stay.setTextColor(activity.getResources().getColor(R.color.black));
	}
	
	public void highlightDisarm(Button arm, Button disarm, Button stay){
		arm.setBackgroundResource(R.drawable.btn_transparent);
		disarm.setBackgroundResource(R.drawable.btn_black_corner);
		stay.setBackgroundResource(R.drawable.btn_transparent);
		
		arm.setTextColor(activity.getResources().getColor(R.color.black));
		disarm.setTextColor(activity.getResources().getColor(R.color.textColor));
		stay.setTextColor(activity.getResources().getColor(R.color.black));
	}
	
	public void highlightStay(Button arm, Button disarm, Button stay){
		arm.setBackgroundResource(R.drawable.btn_transparent);
		disarm.setBackgroundResource(R.drawable.btn_transparent);
		stay.setBackgroundResource(R.drawable.btn_black_corner);
		
		arm.setTextColor(activity.getResources().getColor(R.color.black));
		disarm.setTextColor(activity.getResources().getColor(R.color.black));
		stay.setTextColor(activity.getResources().getColor(R.color.textColor));
	}
	
	/**
	 * Flips the shared layoutHidden flag and shows or hides the given layout to match it.
	 */
	public void toggleLayout(LinearLayout mLayout)
	{
		if(!layoutHidden)
		{
			layoutHidden = true;
			mLayout.setVisibility(View.GONE);
		}
		else
		{
			layoutHidden = false;
			mLayout.setVisibility(View.VISIBLE);
		}
	}
}
