package com.ralvovo.dragon;

/**
 * Whether a paired watch is connected to the app; the wear sync marks it disconnected when the
 * watch says goodbye while no screen of the app is showing.
 */
public class WearState
{
    private boolean connected;

    public void setConnected(boolean connected)
    {
        this.connected = connected;
    }
}
