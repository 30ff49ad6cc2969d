/*
 * Downloads one image on its own thread and stores it in the owner's bitmap array at its assigned
 * slot.
 */
package com.ralvovo.dragon.media;

/**
 * URL download
 */
class BitmapLoadThread extends Thread
{
    final AdManager owner;
    private String url;
    private int index;

    public BitmapLoadThread(AdManager owner, String url, int index)
    {
        super();
        this.owner = owner;
        this.url = url;
        this.index = index;
    }

    @Override
    public void run()
    {
        try
        {
            // The array field is read when the thread runs, so by then it must already be sized to
            // cover index.
            owner.bitmaps[index] = owner.downloadBitmap2(url);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
