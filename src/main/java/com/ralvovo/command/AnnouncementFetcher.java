/*
 * Fetches announcement status over HTTP without blocking the caller. fetchAnnouncement builds the
 * URL and starts a new thread running an AnnouncementTask, which calls back into parseAnnouncement
 * on that worker thread. parseAnnouncement reads the Result and Count fields as integers into the
 * application's shared session state. It then invokes the callback even when the request or the
 * parsing failed.
 */
package com.ralvovo.command;

import android.content.Context;
import android.util.Log;

import com.ralvovo.dragon.OGApplication;
import com.ralvovo.util.RestClient;
import com.ralvovo.util.UrlHelper;

import org.json.JSONObject;

public class AnnouncementFetcher
{
    private String TAG = AnnouncementFetcher.class.getSimpleName();

    public void fetchAnnouncement(final AnnouncementCallback callback, Context context)
    {
        String url = UrlHelper.getAfterAnnouncementUrl(context);
        Log.i(TAG, "announcement url=" + url);
        Thread thread = new Thread(new AnnouncementTask(this, callback, url));
        thread.start();
    }

    /**
     * Runs on the worker thread. A failed request is swallowed and leaves jsonObj null, so parsing
     * is skipped and the stored values stay as they were.
     */
    void parseAnnouncement(AnnouncementCallback callback, String url)
    {
        JSONObject jsonObj = null;
        try
        {
            jsonObj = RestClient.getJson(url);
        }
        catch (Exception e)
        {
        }
        if (jsonObj != null)
        {
            try
            {
                Log.i(TAG, "json obj=" + jsonObj.toString());
                String resultStr = jsonObj.getString("Result");
                String countStr = jsonObj.getString("Count");

                Log.i(TAG, "announcement result=" + resultStr + " count=" + countStr);

                int result = Integer.parseInt(resultStr.trim());
                int count = Integer.parseInt(countStr.trim());

                // Both strings are parsed before either field is written, so a bad Count also
                // leaves the old announcementResult in place. For example, Result " 1 " and Count
                // "4" are trimmed and stored as 1 and 4.
                OGApplication.getInstance().getSessionState().announcementResult = result;
                OGApplication.getInstance().getSessionState().announcementCount = count;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // The callback runs on the worker thread, not the caller's thread.
        if (callback != null)
        {
            callback.onFinished();
        }
    }

}
