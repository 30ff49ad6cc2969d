/*
 * Schedules a recurring ad dialog for a device model and holds the images it rotates through.
 * loadAdWithDelay or loadAdsFromList looks up a delay for a model, stores the context and ad URL,
 * and posts the shared AdShowTask on the handler. AdShowTask builds or reuses adView, and
 * AdClickListener reposts the task after each close. hideAdView cancels every pending post.
 * queryAds clears the queue and images, then starts UrlQueryTask on its own thread with this
 * manager and both URLs.
 */
package com.ralvovo.dragon.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import com.ralvovo.client.HttpClientFactory;
import com.ralvovo.dragon.ui.AdDialog;
import com.ralvovo.util.ModelLookup;

public class AdManager {

	final String tag = getClass().getSimpleName();
	
	Context context;
	
	AdDialog adView;
	
	String adUrl;
	
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * this AdManager, and AdShowTask runs there.
     */
    private Handler handler = new Handler();

    /**
     * Holds milliseconds once a load has run: a looked-up delay of 15 becomes 15000.
     */
    int delaySeconds = 10;
	/**
	 * Index of the next bitmap AdShowTask shows; it wraps to 0 past the end and clearAdState
	 * resets it.
	 */
	int bitmapIndex = 0;

	Bitmap bitmaps[];
	List<String> urlQueue = new ArrayList<String>();
	
	 @Override
	protected void finalize() throws Throwable {
		 this.hideAdView(null);
		 this.adView = null;	
		 super.finalize();
	}
	 
	public void hideAd() {
		this.hideAdView(null);
	}

	/**
	 * Cancels every pending callback on the handler, including a scheduled show, and hides the
	 * dialog if one exists. When a different non-null context is passed, the dialog is dropped so
	 * AdShowTask rebuilds it with the new context; a null context keeps it.
	 */
	public void hideAdView(Context cx) {
		try {
			handler.removeCallbacksAndMessages(null);
			if (adView != null) {
				adView.hide();
			}
			if (context != null) {
				if (cx != null && context != cx) {
					// context changed, drop the ad view
					adView = null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void loadAdsFromList(
			List<String> list, 
			String url,
			Context cx) {

		// Runs before context is replaced, so hideAdView compares against the previous context.
		this.hideAdView(cx);
		
		int delay = -1;
		
		// The first key with a positive delay wins, and later keys are not looked up. With an
		// empty list or no positive delay nothing is scheduled, though hideAdView has already
		// cancelled any earlier schedule.
		for (String key : list) {
			delay = getDelaySeconds(key);
			
			if (delay > 0) {
				break;
			}
		}

		if (delay > 0) {
			context = cx;

			adUrl = url;

			// Converts seconds to the milliseconds postDelayed takes, e.g. 15 becomes 15000.
			delaySeconds = delay * 1000;
			this.scheduleShowAd(delaySeconds);
		}
	}

	public void loadAdWithDelay(String model, String url, Context cx) {
		this.hideAdView(cx);

		int delay = getDelaySeconds(model);
		if (delay > 0) {
			context = cx;
			adUrl = url;

			delaySeconds = delay * 1000;
			this.scheduleShowAd(delaySeconds);
		}
	}

	private int getDelaySeconds(String model) {
		int delay = ModelLookup.getModelValueById(model);
		return delay;
	}

	 /**
	  * Takes milliseconds. The same showTask instance is posted each time, so
	  * removeCallbacksAndMessages cancels it.
	  */
	 void scheduleShowAd(int delay){
		handler.postDelayed(showTask,delay); 
	}
	
	private Runnable showTask = new AdShowTask(this);


	/**
	 * Downloads and decodes one image and logs each outcome. It returns null on a non-200 status,
	 * a missing entity or any error. Images narrower than 300 px are doubled in both dimensions,
	 * e.g. 200x150 becomes 400x300.
	 */
	final Bitmap downloadBitmap2(final String url) {
		Log.i(tag, "downloadBitmp url=" + url);

		final HttpClient client = HttpClientFactory.createClient(null);
		final HttpGet getRequest = new HttpGet(url);
		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Log.i(tag, "downloadBitmp url=" + url
						+ " --- why not SC_OK");
				return null;
			} else {
				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = null;
					try {
						inputStream = entity.getContent();
						Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
						if (bitmap.getWidth() < 300) {
							bitmap = Bitmap.createScaledBitmap(bitmap, 2 * bitmap.getWidth(), 2 * bitmap.getHeight(), false);
						}
						Log.i(tag, "downloadBitmp url=" + url
								+ " --- OK and return");
						return bitmap;
					} catch (Exception e) {
						Log.i(tag, "downloadBitmap() e:" + e.getMessage());
					} finally {
						// Closes the stream and consumes the entity even when decoding fails, so
						// the connection is released.
						if (inputStream != null) {
							inputStream.close();
						}
						entity.consumeContent();
					}
				} else {
					Log.i(tag, "downloadBitmp url=" + url
							+ " --- why entity == null");
				}
			}
		} catch (IOException e) {
			// Aborting the request releases its connection after a failed execute.
			getRequest.abort();
			Log.w(tag, "I/O error while retrieving bitmap from " + url, e);
		} catch (IllegalStateException e) {
			getRequest.abort();
			Log.w(tag, "Incorrect URL: " + url);
		} catch (Exception e) {
			getRequest.abort();
			Log.w(tag, "Error while retrieving bitmap from " + url, e);
		}

		Log.i(tag, "downloadBitmp url=" + url + " --- why here");
		return null;
	}

	/**
	 * With removeAll the queue is emptied first; a null url then only has the clearing effect.
	 */
	void updateUrlQueue(String url, boolean removeAll) {
		if (removeAll) {
			urlQueue.clear();
		}
		
		if (url != null) {
			urlQueue.add(url);
		}
	}

	private void clearAdState() {
		urlQueue.clear();
		bitmaps = null;
		bitmapIndex = 0;
	}
	
	public void queryAds(String adsBaseUrl, String querySuffix) {
		
		// Returns before clearing, so an empty base URL leaves the current queue and images
		// untouched.
		if (org.apache.commons.lang.StringUtils.isEmpty(adsBaseUrl)) {
			return;
		}
		this.clearAdState();
		
		String adsQueryUrl = adsBaseUrl + querySuffix;
		Log.i(tag, "adsQueryUrl=" + adsQueryUrl);
		new Thread(new UrlQueryTask(this, adsQueryUrl, adsBaseUrl)).start();
	}
	
}
