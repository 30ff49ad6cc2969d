/*
 * Supplies the pages of a setup guide pager, where the type given at construction picks the layout
 * each page inflates and the count fixes how many pages there are. Types 0, 3 and 5 inflate one
 * layout for position 0 and a second for every later position; the other handled types use a
 * single layout at every position. After inflation some pages have text decorated in place, either
 * with an asterisk prefix or with "1. " and "2. " item numbers.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvovo.cndragon.R;

public class GuidePagerAdapter extends PagerAdapter {

	private Context context;
	
	private int guideType;
    private int layoutVariant;
    
    private int count;
    
    private LayoutInflater inflater;
    
    private String label;
    
    public GuidePagerAdapter(Context context, int type, int count, int variant, String label) {
    	this.context = context;
    	guideType = type;
    	this.count = count;
        this.layoutVariant = variant;
    	this.label = label;
    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
	   
	@Override
	public int getCount() {
		// The count is independent of the type, so type 1 with a count of 3 shows the same post
		// layout on three pages.
		return count;
	}
	    
	 @Override
	 public boolean isViewFromObject(View view, Object object) {
	        // The identity check works because instantiateItem returns the page view itself as its
	        // key.
	        return view == ((View) object);
	 }
	
	@Override
    public Object instantiateItem(ViewGroup container, int position) {
	
		View v = null;
		
		// Only types 0 through 9 are matched here.
		if (guideType == 0) {
    		if (position == 0) {
                v = inflater.inflate(R.layout.cda_guide_opu_pre1, null);
                markRequired(v);
            }
    		else {
                v = inflater.inflate(R.layout.cda_guide_opu_pre2, null);
            }
			
		} else if (guideType == 1) {
			
			v = inflater.inflate(R.layout.cda_guide_opu_post, null);
			numberItems(v);		
		
		} else if (guideType == 2) {
			
			v = inflater.inflate(R.layout.cda_guide_opu_barcode_scan, null);		
		
		} else if (guideType == 3) {
	         if (position == 0) {
	             v = inflater.inflate(R.layout.cda_guide_replace_opu_pre1, null);
	             markRequired(v);
	         }
	         else {
	             v = inflater.inflate(R.layout.cda_guide_replace_opu_pre2, null);
	         }
    		
		} else if (guideType == 4) {
			
			v = inflater.inflate(R.layout.cda_guide_replace_post, null);
		
		} else if (guideType == 5) {
            if (position == 0) {
                v = inflater.inflate(R.layout.cda_guide_ipcam_pre1, null);
            }
            else {
                v = inflater.inflate(R.layout.cda_guide_ipcam_pre2, null);
            }

		} else if (guideType == 6) {
			
			v = inflater.inflate(R.layout.cda_guide_ipcam_post, null);
		
		} else if (guideType == 7) {
			
			v = inflater.inflate(R.layout.cda_guide_sensor_pre, null);
		
		} else if (guideType == 8) {
			
			v = inflater.inflate(R.layout.cda_guide_sensor_post, null);
			numberItems(v);
		
		
		}else if (guideType == 9) {
			
			v = inflater.inflate(R.layout.cda_guide_3g_pre, null);
		
		}
		
		((ViewPager) container).addView(v, 0);
        
       
        return v;

	}

    /**
     * Each page inflates fresh views, so the "* " prefix is added once per page instance and never
     * stacks; the layout must contain insert_flashdrive.
     */
    private void markRequired(View v) {
        TextView et = (TextView) v.findViewById(R.id.insert_flashdrive);
        et.setText("* " + et.getText().toString());
    }
	
	/**
	 * Prefixes the two item texts, turning "Plug in" into "1. Plug in"; both ids must exist in the
	 * inflated layout.
	 */
	private void numberItems(View v) {
		TextView item1 = (TextView)v.findViewById(R.id.item1Text);
		TextView item2 = (TextView)v.findViewById(R.id.item2Text);
		
		item1.setText("1. " + item1.getText().toString());
		item2.setText("2. " + item2.getText().toString());
	}


}
