/*
 * Runnable that carries the fetcher, callback and URL onto a worker thread and hands them to
 * AnnouncementFetcher.parseAnnouncement there, so the network request never runs on the thread
 * that started it.
 */
package com.ralvovo.command;

class AnnouncementTask implements Runnable
{
    final AnnouncementFetcher owner;
    final AnnouncementCallback callback;
    final String url;

    AnnouncementTask(AnnouncementFetcher owner, AnnouncementCallback callback, String url)
    {
        this.owner = owner;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void run()
    {
        owner.parseAnnouncement(callback, url);
    }
}
