package com.ralvovo.dragon.historylog;

/**
 * Runs openLogin on the UI thread after a NOTICE_LOG packet.
 */
class HistoryRefresher implements Runnable
{
    final OGHistoryLogActivity activity;

    HistoryRefresher(OGHistoryLogActivity historylogactivity)
    {
        super();
        activity = historylogactivity;
    }

    @Override
    public void run()
    {
        activity.openLogin();
    }
}
