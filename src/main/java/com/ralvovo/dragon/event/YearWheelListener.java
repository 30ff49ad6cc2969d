/*
 * When the year wheel stops, sets the shared calendar's year from years and keeps the day inside
 * the month's length for that year. It then rebuilds the day wheel to fit and writes the date into
 * the field being edited.
 */
package com.ralvovo.dragon.event;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.ralvovo.util.DateUtils;

class YearWheelListener implements OnWheelScrollListener {
    final OGStorageSearchActivity activity;

    YearWheelListener(OGStorageSearchActivity activity){
        this.activity = activity;
    }

    @Override
    public void onScrollingStarted(AbstractWheel abstractWheel) {
    }

    @Override
    public void onScrollingFinished(AbstractWheel abstractWheel) {
        int day = activity.calendar.get(5);
        // The day drops to 1 before the year changes so the calendar can't roll over; the 29th of
        // February would become the 1st of March in a non-leap year.
        activity.calendar.set(5, 1);
        // Wheel position indexes years, so item 5 sets the year 2005; field 1 is Calendar.YEAR.
        activity.calendar.set(1, activity.years[abstractWheel.getCurrentItem()]);
        // Restores the old day clamped to the month's length in the new year, so 29 becomes 28 in
        // February of a non-leap year.
        activity.calendar.set(5, Math.min(day, activity.calendar.getActualMaximum(5)));
        // Rebuilt because February's length depends on the year, and the day wheel is zero-based,
        // so day 28 is item 27.
        activity.dayWheel.setViewAdapter(new NumericWheelAdapter(activity, 1, activity.calendar.getActualMaximum(5)));
        activity.dayWheel.setCurrentItem(activity.calendar.get(5) - 1);
        if(activity.startSelected){
            activity.startText.setText(DateUtils.formatDate(activity.calendar.getTime()));
        }
        else{
            activity.endText.setText(DateUtils.formatDate(activity.calendar.getTime()));
        }
    }
}
