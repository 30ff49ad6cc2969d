/*
 * When a camera is picked in OGReplayActivity's selector, stops playback and takes that camera's
 * id. It resets the record list and the fence view to the activity's current start and end window.
 * It then asks the device for that camera's file index over the same window, and the record
 * manager is given the same formatted times as the request.
 */
package com.ralvovo.dragon.event;

import android.graphics.Point;
import android.view.View;
import android.widget.AdapterView;

import com.ralvovo.dragon.OGApplication;
import com.ralvovo.command.DeviceCommands;
import com.ralvovo.command.EventManager;
import com.ralvovo.model.IpcamInfo;

import java.text.SimpleDateFormat;

class OpuSelectedListener implements AdapterView.OnItemSelectedListener {
    final OGReplayActivity activity;

    OpuSelectedListener(OGReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView paramAdapterView, View paramView,
                               int paramInt, long paramLong) {
        activity.stopPlayback(false);
        try {
            int index = paramInt;
            // A position past the end of continuousFiles falls back to the first entry; with two
            // entries, position 3 uses entry 0. An empty list throws, and the catch below handles
            // it.
            if (index >= activity.continuousFiles.size()) {
                index = 0;
            }

            activity.ipcamId = ((IpcamInfo) activity.continuousFiles.get(index)).getIpcamId();
            // The logged-in user value travels with the file-index request as its session
            // argument.
            String sessionCount = OGApplication.getInstance().getSessionState().loggedInUser;

            // Both ends use the same seconds-precision, 24-hour pattern, so the request, the
            // record manager and the fence view all see identical strings.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String start = sdf.format(activity.startDate);
            String end = sdf.format(activity.endDate);

            // Old records are cleared before the request is sent, so its answer is not cleared too,
            // and the record manager gets the same window used in the request.
            EventManager.getInstance().clearRecords();

            EventManager.getInstance().getRecordManager().setStartTime(start);
            EventManager.getInstance().getRecordManager().setEndTime(end);
            // recordFileList may be null here; fenceView.setup receives it either way.
            if (activity.recordFileList != null) {
                activity.recordFileList.clearRecords();
            }
            activity.fenceView.setup(activity, activity.recordFileList, new Point(0, 0), start, end);

            activity.showTimeLabels(activity.startDate, activity.endDate);
            activity.selectedArrow.setVisibility(View.INVISIBLE);
            // The arrow is hidden and -1 is passed, the same value ProgressTouchListener gets from
            // a miss, so no file is shown as chosen after a camera change.
            activity.showFileRange(-1);
            DeviceCommands.getInstance().getFileIndex(activity.ipcamId, sessionCount, start, end);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterview) {
    }
}
