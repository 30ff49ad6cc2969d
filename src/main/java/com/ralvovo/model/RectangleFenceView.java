/*
 * Draws a horizontal timeline of records between a start and an end time. setup stores the record
 * file, the origin point and the two times in epoch seconds, then requests a redraw; each onDraw
 * reruns layoutSegments, which turns the records into a lead-in segment plus one segment per
 * record, scales their seconds to pixels of the view width and places them left to right. indexAt,
 * getNextTopLeft and getSegmentCount read those segments under the same lock and need a finished
 * layout first.
 */
package com.ralvovo.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;

public class RectangleFenceView extends View {
	private final int highlightValue = 1;
	private final int defaultValue = 0;
	private final int barHeight = 65;
	/**
	 * Index 0 is the lead-in before the first record; index i+1 belongs to record i.
	 */
	private FenceSegment[] segments;
	private Object lock;
	private IpcamRecordFile recordFile;
	private int startTime;
	private int endTime;
	private int recordCount;
	private Activity activity;
	private Point origin;

	public RectangleFenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.lock = new Object();
		this.recordCount = 0;
		this.activity = null;
		this.origin = null;
		setWillNotDraw(false);
	}

	/**
	 * origin must not be null, since its x is written; times that fail to parse become 0.
	 */
	public void setup(Activity activity, IpcamRecordFile recordFile, Point origin, String startTime, String endTime) {
		synchronized (this.lock) {
			this.recordFile = recordFile == null ? null : (IpcamRecordFile)recordFile.clone();
			this.recordCount = recordFile == null ? 0 : recordFile.getRecordCount();
		}
		this.activity = activity;
		this.origin = origin;
		this.origin.x = origin.x + 0;
		this.startTime = (int)parseTime(startTime);
		this.endTime = (int)parseTime(endTime);

		this.postInvalidate();
	}

	/**
	 * Seconds since the epoch in the default time zone; null or unparsable text yields 0 because
	 * every exception is swallowed.
	 */
	public long parseTime(String timeStr) {
		long time = 0L;
		String pattern = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			time = sdf.parse(timeStr).getTime();
			time /= 1000;	//to indicate the timestamp in seconds unit
		} catch (Exception ignored) {
		}
		return time;
	}

	public void layoutSegments() {
		synchronized (this.lock) {
			try {
				this.segments = new FenceSegment[this.recordCount + 1];
				for (int i = 0; i < this.segments.length; i++){
					this.segments[i] = new FenceSegment(this);
				}

				// With records, the lead-in runs from startTime to the first record's start; with
				// none, the single segment spans the whole range.
				if (this.segments.length > 1) {
					DoseSlot record = this.recordFile.getRecord(0);

						this.segments[0].startX = 0;
						this.segments[0].width = (int) (parseTime(record.getStartTime()) - this.startTime);
						this.segments[0].value = 0;
				} else {
					if (this.segments.length == 1) {
						this.segments[0].startX = 0;
						this.segments[0].width = this.endTime - this.startTime;
						this.segments[0].value = 0;
					}
				}
				// For record i, startX holds its length, day minus start time, and width the gap
				// to the next record's start, or to endTime for the last record.
				for (int i = 0; i < this.segments.length - 1; i++) {
					DoseSlot record = this.recordFile.getRecord(i);
					long recordStartTimeStamp = parseTime(record.getStartTime());
					long recordEndTimeStamp = parseTime(record.getDay());
					this.segments[i + 1].startX = (int) (recordEndTimeStamp - recordStartTimeStamp);
					if (i < this.segments.length - 2) {
						DoseSlot nextRecord = this.recordFile.getRecord(i + 1);
						this.segments[i + 1].width = (int) (parseTime(nextRecord.getStartTime()) - recordEndTimeStamp);
					} else {
						this.segments[i + 1].width = (int) (this.endTime - recordEndTimeStamp);
					}

					// A dose that is not an integer throws NumberFormatException; the catch below
					// logs it and the remaining segments keep zeros.
					this.segments[i + 1].value = (int) Integer.valueOf(record.getDose()).longValue();

				}
			} catch (Exception e){
				e.printStackTrace();
			}

			// A zero span, as when both times fail to parse or before setup, cannot be scaled, so
			// the segments stay unplaced at 0,0 and draw nothing.
			int sflen = this.endTime - this.startTime;
			if (sflen == 0 || this.origin == null) {
				return;
			}
			int sllen = this.getWidth() + 0;

			// scale the durations in seconds to pixels of the view width
			for (int i = 0; i < this.segments.length; i++) {
				// Example: a 100 s range in a 200 px view doubles each span, so a 30 s record
				// followed by a 50 s gap gets startX 59 and width 99; the lead-in's startX is
				// forced to 0 and every other bar keeps at least 1 px.
				int sdx = this.segments[i].startX * sllen / sflen;
				int sdw = this.segments[i].width * sllen / sflen;

				if (i == 0) {
					this.segments[i].startX = 0;
				} else {
					this.segments[i].startX = sdx > 1 ? sdx - 1 : 1;
				}

				this.segments[i].width = sdw >= 1 ? sdw - 1 : 0;
			}


			// Each bar covers startX pixels from its left corner, followed by a 1 px gap, the gap
			// rectangle of width pixels and one more pixel; bars are 65 px high, centred in the
			// view height and offset by origin.y.
			int dx = 0;
			for (int i = 0; i < this.segments.length; i++) {
				int x0 = this.origin.x + dx;
				int y0 = this.origin.y + (this.getHeight() - 65) / 2;
				this.segments[i].setTopLeft(x0, y0);

				dx += this.segments[i].startX;

				x0 = this.origin.x + dx;
				y0 = this.origin.y + (this.getHeight() - 65) / 2 + 65;
				this.segments[i].setBottomRight(x0, y0);

				this.segments[i].setIndex(i);

				dx += this.segments[i].width + 1 + 1;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Layout is redone on every draw, so it always follows the current view size.
		this.layoutSegments();
		if (this.segments != null) {
			Paint paint = new Paint();
			paint.setColor(Color.GRAY);
			paint.setStyle(Style.FILL);

			synchronized (this.lock) {
				for (int i = 0; i < this.segments.length; i++) {
					// Value 1 fills the bar red and any other value gray; the light gray rectangle
					// after it shows the gap.
					if (this.segments[i].getValue() == 1) {
						paint.setColor(Color.RED);
					} else {
						paint.setColor(Color.GRAY);
					}

					canvas.drawRect(this.segments[i].topLeft.x, this.segments[i].topLeft.y, this.segments[i].bottomRight.x,
							this.segments[i].bottomRight.y, paint);
					paint.setColor(Color.LTGRAY);

					canvas.drawRect(this.segments[i].bottomRight.x + 1, this.segments[i].topLeft.y,
							this.segments[i].bottomRight.x + 1 + this.segments[i].width, this.segments[i].bottomRight.y, paint);
				}
			}
		}
	}

	/**
	 * Among bars within 10 px above or below the point, returns the record index whose bar centre
	 * is horizontally nearest; ties go to the later record, -1 means none, and the lead-in is
	 * never chosen.
	 */
	public int indexAt(Point point) {
		int index = -1;
		int x = point.x;
		int y = point.y;
		int dx = this.getWidth();

		synchronized (this.lock) {
			for (int i = 1; i < this.segments.length; i++) {
				if (y > this.segments[i].topLeft.y - 10 && y < this.segments[i].bottomRight.y + 10) {
					int cx = (this.segments[i].topLeft.x + this.segments[i].bottomRight.x) / 2;
					if (dx >= Math.abs(x - cx)) {
						dx = Math.abs(x - cx);
						index = i - 1;
					}
				}
			}

			return index;
		}
	}


	/**
	 * Maps a record index to its segment and returns a copy of that segment's top-left corner, or
	 * null past the last one.
	 */
	public Point getNextTopLeft(int index) {
		index = index + 1;
		synchronized (this.lock) {
			if (index < this.segments.length) {
				Point point = new Point();
				point.x = this.segments[index].topLeft.x;
				point.y = this.segments[index].topLeft.y;
				return point;
			} else {
				return null;
			}
		}
	}


	/**
	 * Counts record segments only, leaving out the lead-in.
	 */
	public int getSegmentCount() {
		return this.segments.length - 1;
	}
}
