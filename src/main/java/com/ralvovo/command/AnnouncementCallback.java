/*
 * Signals that a background announcement fetch has ended, whether or not it succeeded.
 */
package com.ralvovo.command;

public interface AnnouncementCallback
{
    void onFinished();
}
