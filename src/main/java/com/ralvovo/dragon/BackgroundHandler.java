package com.ralvovo.dragon;

import com.ralvovo.util.MediaHelper;

/**
 * Last step of SessionManager's move to the background, after the server connection is closed.
 * Closing the connection shuts the media channels but leaves the list of started streams; it is
 * cleared here, so no screen takes a stream of the old session for a live one when the app
 * comes back.
 */
public class BackgroundHandler
{
    public static void onEnterBackground()
    {
        MediaHelper.stopAllMedia();
    }
}
