/*
 * Fetches an ad list from a query URL, adds each returned URL with a prefix to the owner's queue,
 * then starts one download thread per queued URL. The response may be a JSON array of objects or a
 * single object, and each one carries a url field.
 */
package com.ralvovo.dragon.media;

import android.graphics.Bitmap;
import android.util.Log;

import com.ralvovo.util.RestClient;

import org.json.JSONArray;
import org.json.JSONObject;

class UrlQueryTask implements Runnable
{
    final AdManager owner;
    final String urlPrefix;
    final String queryUrl;

    UrlQueryTask(AdManager owner, String queryUrl, String urlPrefix)
    {
        this.owner = owner;
        this.queryUrl = queryUrl;
        this.urlPrefix = urlPrefix;
    }

    @Override
    public void run()
    {
        try
        {
            Log.i(owner.tag, "adsQueryUrl SendHttpGet=" + queryUrl);
            String text = RestClient.getText(queryUrl);
            Log.i(owner.tag, "adsQueryUrl SendHttpGet done=" + text);
            // one or more
            if(text.startsWith("["))
            {
                JSONArray array = new JSONArray(text);
                String url;
                for(int j = 0; j < array.length(); j++)
                {
                    url = array.getJSONObject(j).getString("url");
                    Log.i(owner.tag, "" + j + "=" + url);
                    // Only the first entry passes true; e.g. [{"url":"a.png"},{"url":"b.png"}]
                    // with prefix P gives (P+"a.png", true) and then (P+"b.png", false).
                    owner.updateUrlQueue(urlPrefix + url, j == 0);
                }
            }
            // single entry
            else
            {
                JSONObject object = new JSONObject(text);
                String url = object.getString("url");
                Log.e(owner.tag, "0=" + url);
                owner.updateUrlQueue(urlPrefix + url, true);
            }
            // The bitmap array is sized from the queue and assigned before any thread starts, so
            // each thread's index is in range.
            int sz = owner.urlQueue.size();
            if(sz > 0)
            {
                owner.bitmaps = new Bitmap[sz];
                for(int j = 0; j < sz; j++)
                {
                    String str = owner.urlQueue.get(j);
                    new BitmapLoadThread(owner, str, j).start();
                }
            }
        }
        catch(Exception e)
        {
            // Network or JSON failures, including a missing url field, end the task before any
            // download starts.
            e.printStackTrace();
        }
    }
}
