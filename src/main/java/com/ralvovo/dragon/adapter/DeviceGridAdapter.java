/*
 * Drives a four-cell video grid in which each device is wrapped in a VideoCell that is built once,
 * cached in a map and handed back by later getView calls. Frames, errors and progress values are
 * routed to the cell for a given camera id. Errors that arrive before that cell exists are kept in
 * the caller's map and replayed when the cell is first built. The other methods walk the item list
 * or the cache to play, pause, stop, release or resize cells.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ralvovo.protocol.frame.DataFrame;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.media.MediaBufferCache;
import com.ralvovo.dragon.media.MediaEventListener;
import com.ralvovo.dragon.media.VideoCell;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.util.MediaHelper;
import com.ralvovo.util.ModelLookup;
import com.ralvovo.util.RelengConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceGridAdapter extends BaseAdapter
{
  private Context context;
  private ArrayList items;
  private ConcurrentHashMap tiles;
  private MediaEventListener mediaCallback;
  /**
   * Holds per-camera lists of error statuses received before a cell existed; it is the map passed
   * to the four-argument constructor and is left null by the no-argument one.
   */
  private HashMap pendingErrors;

  public DeviceGridAdapter()
  {
    this.items = new ArrayList();
    this.tiles = new ConcurrentHashMap();
    this.mediaCallback = null;
  }

  public DeviceGridAdapter(Context context, ArrayList devList, MediaEventListener callback, HashMap errorBuffer)
  {
    this.context = context;
    this.items = new ArrayList();
    this.tiles = new ConcurrentHashMap();
    this.mediaCallback = callback;
    this.pendingErrors = errorBuffer;
    Log.i("GRID", " devList.size() = " + (devList != null ? Integer.valueOf(devList.size()) : "null"));
    // The grid always holds four cells; missing devices become placeholders
    for (int i = 0; i < 4; i++) {
      IpcamInfo di = null;
      // A null list, or one with fewer than four entries, makes get throw, and the catch turns
      // that slot into a placeholder named NoVideo plus the index, for example NoVideo2 for the
      // third slot; devices past the fourth are ignored.
      try {
        di = (IpcamInfo)devList.get(i);
      }
      catch (Exception e)
      {
        di = new IpcamInfo("NoVideo" + i, "");
      }
      Log.i("GRID", "i=" + i + " di.disp=" + di.getDisplayName() + "=" + di.getIpcamId());
      this.items.add(di);
    }
  }

  protected void finalize()
    throws Throwable
  {
    super.finalize();
  }

  public int getCount()
  {
    return this.items != null ? this.items.size() : 0;
  }

  public Object getItem(int index)
  {
    return this.items != null ? this.items.get(index) : null;
  }

  public long getItemId(int index)
  {
    return index;
  }

  public View getView(int index, View convertView, ViewGroup parent)
  {
    View view = null;
    try
    {
      IpcamInfo info = (IpcamInfo)getItem(index);
      VideoCell cell = null;
      if (convertView == null)
      {
        // A newly requested row reuses the cached cell for this camera if there is one, so the
        // same cell and view come back instead of being built again.
        if (this.tiles.containsKey(info.getIpcamId())) {
          cell = (VideoCell)this.tiles.get(info.getIpcamId());
          view = cell.view;
        } else {
          cell = new VideoCell(this.context, this.mediaCallback);
          cell.bind(info);
          // The cell must be in the map before the buffered errors are replayed, because
          // onVideoError only reaches cells that hasTile finds.
          this.tiles.put(cell.uid, cell);
          view = cell.view;

          replayErrors(cell.uid);
        }

        view.setTag(cell);
      } else {
        view = convertView;
        cell = (VideoCell)view.getTag();
        // A recycled view that belongs to another camera is returned unchanged, and its cell is
        // not refreshed.
        if (!cell.uid.equals(info.getIpcamId())) {
          return view;
        }
      }
      cell.refresh();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      view = null;
    }
    return view;
  }

  /**
   * A frame is drawn only for a camera that has a cell and that MediaHelper reports active; any
   * Throwable thrown inside is swallowed, and the frame is dropped.
   */
  public void setFrame(DataFrame frame, String ipcamId) {
    try {
      if (this.tiles.containsKey(ipcamId)) {
        VideoCell cell = (VideoCell)this.tiles.get(ipcamId);
        if (MediaHelper.isActive(ipcamId)) {
          switch (frame.getPayloadType()) {
          // Payload type 100 is copied from a cached int pixel buffer into a cached bitmap, with
          // the frame's range start used as both stride and width and its range end used as
          // height.
          case 100:
            int[] buffer = MediaBufferCache.getInstance().getIntBuffer(ipcamId, frame.getRangeStart(), frame.getRangeEnd());
            Bitmap bmp = MediaBufferCache.getInstance().getBitmap(ipcamId, frame.getRangeStart(), frame.getRangeEnd());

            if (bmp != null) {
              // The write holds the bitmap's monitor, so it cannot overlap other blocks that
              // synchronize on the same cached bitmap.
              synchronized (bmp) {
                bmp.setPixels(buffer, 0, frame.getRangeStart(), 0, 0, frame.getRangeStart(), frame.getRangeEnd());
              }
              cell.onFrame(bmp, frame.getSequence());
            }
            break;
          // Payload type 26 is decoded from the raw payload bytes using options that MediaHelper
          // picks for this camera; a null result skips the frame.
          case 26:
            byte[] data = frame.getPayload();
            BitmapFactory.Options opts = MediaHelper.decodeBitmapOptions(data, ipcamId);
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            if (bmp != null) {
              cell.onFrame(bmp, frame.getSequence());
            }
          }
        }
      }
    }
    catch (Throwable ex)
    {
    }
  }

  public boolean hasTile(String ipcamId) {
    boolean found = false;
    try {
      // ConcurrentHashMap throws on a null key, so a null id yields false here instead of an
      // exception.
      found = this.tiles.containsKey(ipcamId);
    } catch (Exception ignored) {
    }
    return found;
  }

  public void recordError(String ipcamId, int status) {
    // Stores whatever addToMapList returns under the id; replayErrors later reads that value as a
    // list of Integer statuses.
    this.pendingErrors.put(ipcamId, MediaHelper.addToMapList(this.pendingErrors, ipcamId, status));
  }

  public void onVideoError(String ipcamId, int status) {
    try {
      Log.e("GRID", "Grid::videoErr() from:" + ipcamId + " status:" + status);
      if (hasTile(ipcamId)) {
        VideoCell cell = (VideoCell)this.tiles.get(ipcamId);
        if (cell != null) {
          cell.stopOrReload(false);
          cell.onVideoError(status);
        }
      }
    }
    catch (Exception ignored) {
    }
  }

  // Delivers errors that arrived before the cell for this camera existed
  private void replayErrors(String ipcamId) {
    if (this.pendingErrors.containsKey(ipcamId)) {
      Iterator it = ((ArrayList)this.pendingErrors.get(ipcamId)).iterator();
      while (it.hasNext())
        onVideoError(ipcamId, ((Integer)it.next()).intValue());
      // The entry is removed after the loop so that a later replay for this id finds nothing to
      // deliver again.
      this.pendingErrors.remove(ipcamId);
    }
  }

  public void setProgress(String ipcamId, int progress) {
    try {
      // Progress values are shown through the cell's error-code display only in non-release
      // builds.
      if (!RelengConfig.getInstance().isReleaseBuild()) {
        if (hasTile(ipcamId)) {
          VideoCell cell = (VideoCell)this.tiles.get(ipcamId);
          cell.showErrorCode(progress);
        }
      }
    }
    catch (Exception ignored)
    {
    }
  }

  public void refreshTiles()
  {
    try
    {
      Iterator iter = this.tiles.values().iterator();
      while (iter.hasNext())
      {
        VideoCell holder = (VideoCell)iter.next();
      }
    }
    catch (Exception ignored)
    {
    }
  }

  public void refreshPlayback() {
    try {
      int cnt = this.items.size();
      for (int i = 0; i < cnt; i++) {
        IpcamInfo info = (IpcamInfo)this.items.get(i);
        String ipcamId = info.getIpcamId();
        VideoCell cell = (VideoCell)this.tiles.get(ipcamId);

        if (cell != null) {
          // Cells whose device line is enabled are asked to start playing, and the others are only
          // redrawn; devices without a cell are skipped.
          if (info.isLineEnabled())
            cell.tryAutoPlay();
          else
            cell.refresh();
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void pauseAll()
  {
    int i;
    try
    {
      for (i = 0; i < this.items.size(); i++) {
        IpcamInfo info = (IpcamInfo)this.items.get(i);
        VideoCell cell = (VideoCell)this.tiles.get(info.getIpcamId());
        if (cell != null) {
          cell.stopOrReload(true);
        }
      }
      refreshTiles();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void stopTile(String ipcamId) {
    VideoCell cell = (VideoCell)this.tiles.get(ipcamId);
    if (cell != null)
      cell.showReloadButton();
  }

  public void resizeTiles()
  {
    try
    {
      // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the 9 dp gap is converted to pixels, and each
      // cell gets half of the DragonNotifier width and height values less that gap, then 4 px less
      // again. For example, at density 3 the gap is 27 px, and a value of 1080 gives (1080 - 27) /
      // 2 = 526, so the side is 522 px.
      int gap = (int)TypedValue.applyDimension(1, 9.0F, this.context.getResources().getDisplayMetrics());
      int width = (DragonNotifier.pendingRequestCode - gap) / 2;
      int height = (DragonNotifier.screenHeight - gap) / 2;
      Iterator iter = this.tiles.values().iterator();
      while (iter.hasNext()) {
        VideoCell cell = (VideoCell)iter.next();
        cell.setLayoutParams(new AbsListView.LayoutParams(width - 4, height - 4));
        cell.updateScale();
      }
    }
    catch (Throwable ignored)
    {
    }
  }

  public boolean isDeviceReady(int position) {
    boolean ready = false;
    try {
      IpcamInfo info = (IpcamInfo)getItem(position);
      ready = MediaHelper.isActive(info.getIpcamId());
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return ready;
  }

  public void playAt(int position, boolean reload) {
    try {
      IpcamInfo info = (IpcamInfo)getItem(position);
      if (this.tiles != null) {
        VideoCell cell = (VideoCell)this.tiles.get(info.getIpcamId());
        cell.tryAutoPlay();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void startTiles() {
    Iterator iter = this.items.iterator();
    while (iter.hasNext()) {
      IpcamInfo info = (IpcamInfo)iter.next();
      // The walk stops at the first null item or at the first camera whose model ModelLookup
      // reports unavailable, so later items are not released even if they would qualify.
      if ((info == null) || (ModelLookup.isModelUnavailable(info.getIpcamId()))) break;
      VideoCell cell = (VideoCell)this.tiles.get(info.getIpcamId());
      cell.release();
    }
  }

  public void startTile(String ipcamId) {
    if (this.tiles.containsKey(ipcamId)) {
      VideoCell cell = (VideoCell)this.tiles.get(ipcamId);
      cell.refresh();
    }
  }
}
