package com.ralvovo.dragon.service;

import android.content.Context;

import java.util.ArrayList;

/**
 * Front of the media (cast) service: SessionManager starts it when the app comes to the
 * foreground on a video screen and stops it in the background; MediaHelper dispatches the uids
 * whose streams start or stop. The remote side that would send requests back to the
 * ServiceListener does not exist in this build, so the listener is only held.
 */
public class ServiceController
{
    private static ServiceController instance;

    private Context context;
    private ServiceListener listener;
    private boolean started;
    /**
     * Uids of the streams the service was told are playing.
     */
    private final ArrayList mediaIds = new ArrayList();

    public static synchronized ServiceController getInstance()
    {
        if (instance == null)
            instance = new ServiceController();
        return instance;
    }

    public void init(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public void setListener(ServiceListener listener)
    {
        this.listener = listener;
    }

    public synchronized void startService(Context context)
    {
        init(context);
        started = true;
    }

    public synchronized void stopService()
    {
        started = false;
        mediaIds.clear();
    }

    /**
     * Called when the video screen is destroyed; the service keeps running until stopService.
     */
    public synchronized void release()
    {
        listener = null;
        mediaIds.clear();
    }

    /**
     * Adds the uids to (start) or removes them from the playing list; ignored while stopped.
     */
    public synchronized void dispatch(boolean start, ArrayList idList)
    {
        if (!started)
            return;
        for (Object id : idList)
        {
            if (start)
            {
                if (!mediaIds.contains(id))
                    mediaIds.add(id);
            }
            else
            {
                mediaIds.remove(id);
            }
        }
    }
}
