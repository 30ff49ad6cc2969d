/*
 * Fragment that shows one page of device tiles in a grid. The page number reaches onCreate through
 * the arguments bundle, and onCreateView inflates the grid. onActivityCreated fills it with that
 * page's items through a DeviceGridAdapter tied to the host OGFlipMultiVideoActivity and its
 * pendingErrors.
 */
package com.ralvovo.dragon.media;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.adapter.DeviceGridAdapter;
import com.ralvovo.util.MediaHelper;

import java.util.ArrayList;

public class VideoGridFragment extends Fragment{

	private int position;
	private GridView gridView;
	private DeviceGridAdapter adapter;
	private ArrayList items;
	
	/**
	 * Stores the page number under "num"; a missing bundle gives page 0 in onCreate.
	 */
	public static VideoGridFragment newInstance(int num){
		VideoGridFragment f = new VideoGridFragment();
		Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        return f;					
	}
	
	 public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         position = getArguments() != null ? getArguments().getInt("num") : 0;
         
     }
	 
	
	 
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	       
	        gridView = (GridView)inflater.inflate(R.layout.gridvideo, container, false);
	        return gridView;
	    }
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState){
		 super.onActivityCreated(savedInstanceState);
		 
		 items = MediaHelper.getPage(position);
		 // A page made while the device list is being built is made again from the next IPDLIST.
		 if (items == null) ((OGFlipMultiVideoActivity) getActivity()).pendingIpdList = true;
		 // Casts the host, so this fragment works only inside an OGFlipMultiVideoActivity.
		 adapter = new DeviceGridAdapter(getActivity(), items, (OGFlipMultiVideoActivity)getActivity(), ((OGFlipMultiVideoActivity)getActivity()).pendingErrors); 
		  
		 gridView.setAdapter(adapter);
		 gridView.setTag(position);
	 }
	 
	 @Override
	 public void onDestroyView(){
		 super.onDestroyView();
		 // The adapter is dropped after its tiles are refreshed, so getAdapter returns null once
		 // the view is gone.
		 adapter.refreshTiles();
		 adapter = null;
		 System.gc();
	 }
	 
	 public void  onSaveInstanceState (Bundle outState){
		  super.onSaveInstanceState(outState);
	 }
	
	public DeviceGridAdapter getAdapter() {
		return adapter;
	}
	
	 
}
