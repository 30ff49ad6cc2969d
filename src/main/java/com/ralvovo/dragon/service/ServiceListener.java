package com.ralvovo.dragon.service;

/**
 * Requests from the media service to the video screen that is showing.
 */
public interface ServiceListener
{
    void onStartMedia(String agentUid);

    void onStopMedia(String agentUid);

    void onStartMediaTimeout(String agentUid);
}
