/*
 * Turns connection events into updates on the multi-video pages of an OGFlipMultiVideoActivity,
 * and does nothing once the activity reference returns null. Status events update progress on the
 * page currently shown. Timeouts are posted to the UI thread to refresh the network indicator, and
 * notices are handled as video errors. A notice with no uid goes to every page and refreshes the
 * list. A notice with a uid releases that device's media and reports to the current page, or is
 * queued in the activity's pending errors when that page has no adapter yet.
 */
package com.ralvovo.dragon.media;

import android.app.Activity;
import android.util.Log;

import com.ralvovo.dragon.ConnStateAdapter;
import com.ralvovo.dragon.adapter.DeviceGridAdapter;
import com.ralvovo.util.CodeMaps;
import com.ralvovo.util.MediaHelper;

/**
 * A bridge to monitor network events.
 *
 */
class MultiVideoCallback extends ConnStateAdapter
{
    public MultiVideoCallback(Activity activity)
    {
        super(activity);
    }

    @Override
    public void onSuccess()
    {
        super.onSuccess();
    }

    @Override
    public void onStatus(String uid, int eventType)
    {
        OGFlipMultiVideoActivity activity = (OGFlipMultiVideoActivity)activityRef.get();
        if(activity != null)
        {
            DeviceGridAdapter callback = activity.getPageAdapter(activity.viewPager.getCurrentItem());
            // Only the page on screen is updated, and only when it shows a tile for uid.
            if(callback != null && callback.hasTile(uid))
            {
                callback.setProgress(uid, eventType);
            }
        }
    }

    @Override
    public void onTimeout(long timestamp)
    {
        OGFlipMultiVideoActivity activity = (OGFlipMultiVideoActivity)activityRef.get();
        if(activity != null)
        {
            // Posted to the UI thread so the indicator view is changed there.
            activity.runOnUiThread(new UpdateTimestampTask(this, activity, timestamp));
        }
    }

    @Override
    public void onNotice(String uid, String status)
    {
        super.onNotice(uid, status);
        OGFlipMultiVideoActivity activity = (OGFlipMultiVideoActivity)activityRef.get();
        int statusCode = 0;
        try
        {
            // A status that is not an integer leaves statusCode at 0; for example "abc" gives 0,
            // while "12" gives 12.
            statusCode = Integer.parseInt(status);
        }
        catch(Exception e)
        {
        }
        int strId = 0;
        try
        {
            strId = (Integer) CodeMaps.hbrErrorMessages.get(statusCode);
        }
        catch(Exception e)
        {
        }
        Log.e("Multi","MultiVideo::onVideoErr() agentUid:"+uid+" status:"+status);
        try
        {
            if(uid == null)
            {
                // no agent given: the error applies to every page
                if(activity != null)
                {
                    // update all page adapters
                    VideoGridFragment page;
                    DeviceGridAdapter callback;
                    for(int j = 0, n = activity.pagerAdapter.getCount(); j < n; j++)
                    {
                        // getItem builds a fresh VideoGridFragment for each index, as
                        // MediaPagerAdapter shows.
                        page = (VideoGridFragment)activity.pagerAdapter.getItem(j);
                        callback = page.getAdapter();
                        if(callback != null)
                        {
                            callback.onVideoError(uid, statusCode);
                        }
                    }
                    // refresh list
                    activity.refreshVideoList();
                }
            }
            else
            {
                MediaHelper.stopMediaAndRelease(uid);
                if(activity != null)
                {
                    DeviceGridAdapter callback = activity.getPageAdapter(activity.viewPager.getCurrentItem());
                    if(callback != null)
                    {
                        // A device without a tile on this page has its error recorded for later; a
                        // device with a tile shows the error now.
                        if(!callback.hasTile(uid))
                        {
                            callback.recordError(uid, statusCode);
                        }
                        else if(callback.hasTile(uid))
                        {
                            callback.onVideoError(uid, statusCode);
                        }
                    }
                    else
                    {
                        // before the page's grid is made, the error waits where its adapters find it
                        activity.pendingErrors.put(uid, MediaHelper.addToMapList(activity.pendingErrors, uid, statusCode));
                    }
                }
            }
        }
        catch(Exception e)
        {
        }
    }
}
