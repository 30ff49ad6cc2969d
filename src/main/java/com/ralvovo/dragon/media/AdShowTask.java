/*
 * Runnable that AdManager posts to show its ad. It builds the dialog on first use with the
 * manager's context, then shows it bare or with the next downloaded bitmap in turn.
 */
package com.ralvovo.dragon.media;

import android.graphics.Bitmap;
import android.util.Log;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.ui.AdDialog;

class AdShowTask implements Runnable {
	final AdManager manager;
	
	AdShowTask(AdManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void run() {
		try {
			
			// Built lazily so that after hideAdView drops it on a context change, the next run
			// recreates it.
			if (manager.adView == null) {
				manager.adView = new AdDialog(this.manager.context, R.layout.advertisement, R.id.close_btn, R.id.subscribe_btn, new AdClickListener(this));
			}
			
			if (manager.bitmaps == null) {
				Log.i(manager.tag,"mDownloadedBitmaps == null") ;	
				manager.adView.show();
			}else{	
				final int length = manager.bitmaps.length;
				if(length > 0){
					
					// Wraps the rotation: with three bitmaps, index 3 resets to 0, shows
					// bitmaps[0] and leaves the index at 1.
					if (manager.bitmapIndex >= length){
						manager.bitmapIndex = 0;
					}
				
					Bitmap bitmap = manager.bitmaps[manager.bitmapIndex++];
					if (bitmap != null) {
						manager.adView.setBitmap(bitmap);
					}
					else{
						Log.i(manager.tag,"mDownloadedBitmaps.getAt(" + manager.bitmapIndex + ") == null") ;
						manager.adView.show();
					}
				}else{
					Log.i(manager.tag,"mDownloadedBitmaps.length == 0") ;	
					manager.adView.show();
				}
			}
			
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
