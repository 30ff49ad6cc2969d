/*
 * Draws a time-based achartengine chart with its own x-axis ticks, labels and grid lines, and with
 * no y-axis labels. getXLabels chooses tick values either from the first series' own x values or
 * on a grid of whole hours or multiples of a day, aligned to a local midnight cached in
 * dayBoundary. drawXLabels labels only ticks that land on a whole local hour, in a format
 * createFormat chooses from the tick span. draw records a horizontal extent that drawSeries,
 * called from within super.draw, uses to draw a line across the chart in the series colour.
 */
package com.ralvovo.dragon.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TimeAxisRenderer extends org.achartengine.chart.TimeChart {

    private String dateFormatPattern;
    /**
     * Epoch milliseconds of a local midnight. It is computed on the first rounded-label call and
     * reused afterwards as the anchor of the tick grid.
     */
    private Double dayBoundary;
    private float labelSpacing = 3.0f;
    private int lineStartX,lineEndX;
    
    public TimeAxisRenderer(org.achartengine.model.XYMultipleSeriesDataset data, org.achartengine.renderer.XYMultipleSeriesRenderer options) {
        super(data, options);
        // The y-label padding also sizes the legend area; see getLegendSize.
        labelSpacing = options.getYLabelsPadding();
    }
    
    @Override
	public int getLegendSize(int labelHeight){
    	// Legend height is fixed at the y-label padding plus 10, whatever labelHeight is.
    	int offset = (int) labelSpacing + 10;
    	return offset;
    }

    /**
     * A set pattern takes priority, and a pattern SimpleDateFormat rejects falls through to the
     * range-based choice. A two-day span gives short date and time, half a day gives time only,
     * and five days or more, or exactly one day, gives a medium date.
     */
    private DateFormat createFormat(double minTickX, double maxTickX){
        if(this.dateFormatPattern != null){
            try{
                return new SimpleDateFormat(this.dateFormatPattern);
            }catch(Exception ignored){}
        }
        
        // ranges are in milliseconds: one day is 8.64E07
        DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
        double range = maxTickX - minTickX;
        if (range > 8.64E07 && range < 8.64E07 * 5){
            dateFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT);
        }else if (range < 8.64E07){
            dateFormat = SimpleDateFormat.getTimeInstance(DateFormat.MEDIUM);
        }
        return dateFormat;
        
    }
    
    public void setDateFormatPattern(String pattern){
    	this.dateFormatPattern = pattern;
    }
    
    @Override
    protected void drawXLabels(List ticksX, Double[] ticksY, Canvas canvas, Paint paint,
               int requestX, int originY, int sizeX, double minRangeX, 
               double minRangeY, double maxRangeX) {
    	int count = ticksX.size();
    	if (count > 0){
    		boolean hourTicks = mRenderer.isShowLabels();
    		boolean dayLines = mRenderer.isShowGrid();
    		
    		DateFormat dateFormat = createFormat(
    				(Double)ticksX.get(0), (Double)ticksX.get(count - 1));

    		for (int i = 0; i < count; i++) {
    		    // The tick is rounded to whole milliseconds, the unit Date expects. It maps to
    		    // pixel x as requestX plus its offset from minRangeY, scaled by minRangeX.
    		    long seconds = Math.round(((Double) ticksX.get(i)));
    		    float xPos = (float)(requestX + (seconds - minRangeY) * minRangeX);
    		    // labels only on whole hours
    		    if (hourTicks && (seconds - new Date(seconds).getTimezoneOffset() * 60000L) % 3600000L == 0L){
    		    	paint.setColor(mRenderer.getXLabelsColor());
                	// The tick mark is one third of the label text size long. The label sits a
                	// further text size plus the x padding below it.
                	canvas.drawLine(xPos, sizeX, xPos,
                			sizeX + (float) mRenderer.getLabelsTextSize() / 3f, paint);
                	drawText(canvas, dateFormat.format(new Date(seconds)),
                			xPos, sizeX + (float) mRenderer.getLabelsTextSize() * 4f / 3f + mRenderer.getXLabelsPadding(),
                			paint, mRenderer.getXLabelsAngle());

    		    }

    		    // Grid lines are drawn for every tick, not just labelled ones, from sizeX to
    		    // originY in the first y-label colour.
    		    if (dayLines) {
    		    	paint.setColor(mRenderer.getYLabelsColor(0));
    		    	canvas.drawLine(xPos, sizeX, xPos, originY, paint);
    		    }
    		}
    	}
    	
    	drawXTextLabels(ticksY, canvas, paint, true, requestX, originY, sizeX, minRangeX, minRangeY, maxRangeX);
    }
    
    /**
     * Empty override, so no y-axis labels are drawn.
     */
    @Override
    protected void drawYLabels(Map ticks, Canvas canvas, Paint paint,
            int originX, int requestX, int originY, int sizeX, double[] minY, double[] maxY) {
        // Do nothing
    }
    
    @Override
    public void draw(Canvas canvas, int originX, int requestX, int originY, int sizeX, Paint paint){
    	int[] graphPadding = mRenderer.getMargins();
    	
    	// Stored for the horizontal line drawn in the override below; set here before super.draw
    	// runs.
    	lineStartX = originX + graphPadding[1];
    	// The extent runs from originX plus margins entry 1 to originX + originY minus margins
    	// entry 3.
    	lineEndX = originX + originY - graphPadding[3];
    	
    	super.draw(canvas, originX, requestX, originY, sizeX, paint);
    }
    
    @Override
    public void drawSeries(Canvas canvas, Paint paint, List ticksY,
    		org.achartengine.renderer.XYSeriesRenderer seriesStyle, float baseline, int originX, int sizeX){
    	if (ticksY.size() > 0){
	    	// The line is drawn at the second float of the list, in the series colour, before the
	    	// library's own drawing of the series.
	    	float yPos = (Float)ticksY.get(1);
	    	paint.setColor(seriesStyle.getColor());
	    	canvas.drawLine(lineStartX, yPos, lineEndX, yPos, paint);
    	}
    	super.drawSeries(canvas, paint, ticksY, seriesStyle, baseline, originX, sizeX);
    }
    
    @Override
    protected List getXLabels(double min,double max,int count){
    	List layoutTickX = new ArrayList();
    	boolean isTimeSpacing = mRenderer.isXRoundedLabels();
    	// Without rounded labels, the ticks are real x values of the first series that lie within
    	// min and max.
    	if(!isTimeSpacing){
    		int dataSize = this.mDataset.getSeriesCount();
    		if(dataSize>0){
    			org.achartengine.model.XYSeries series = this.mDataset.getSeriesAt(0);
    			int pointCounts = series.getItemCount();
    			int inRangeCount = 0;
    			int start = -1;
    			for(int index=0;index<pointCounts;index++){
    				double x = series.getX(index);
    				if(!(min <= x && x <= max)){
    					continue;
    				}
    				inRangeCount+=1;
    				if(start<0){
    					start = index;
    				}
    			}
    			
    			// With fewer in-range points than count, all of them are used, read as a
    			// contiguous run starting at the first in-range index.
    			if(inRangeCount<count){
    				int index=start;
    				while(index<(start+inRangeCount)){
    					layoutTickX.add(series.getX(index));
    					index+=1;
    				}
    			}else{
    				// Otherwise the series is sampled every span positions. For example, 100
    				// in-range points and count 10 give span 10, so positions 0, 10, 20 and so on
    				// are read, skipping out-of-range ones, until count ticks are found.
    				float span = (float)inRangeCount/(float)count;
    				int resultCount = 0;
    				int index = 0;
    				while((index<pointCounts) && (resultCount<count)){
    					int pos = Math.round(index*span);
    					double x = series.getX(pos);
    					if(!(min <= x && x <= max)){
    						index+=1;
    						continue;
    					}
    					layoutTickX.add(x);
    					resultCount+=1;
    					index+=1;
    				}
    			}
    		}else{
    			return super.getXLabels(min, max, count);
    		}
    		
    	}else{
    		if(this.dayBoundary==null){
    			// The next UTC midnight after min, then shifted by the zone offset to a local
    			// midnight. For min of 1.5 days, 129600000 - 43200000 + 86400000 = 172800000
    			// before the shift.
    			double baseX = min-min % 86400000L + 86400000L;
				double timeZoneOffset = new Date(Math.round(min)).getTimezoneOffset() * 60 * 1000;
    			this.dayBoundary = (baseX + timeZoneOffset);
    		}
    		
    		if (count > 25) {
    			count = 25;
    		}

    		double range = max - min;
    		double step = range / count;
    		if (step <= 0) {
    			return layoutTickX;
    		}

    		// A step of up to a day rounds to whole hours, so a 2.5-hour step becomes 3 hours.
    		// Larger steps double from one day: 1.5 days becomes 2 days, and 3 days becomes 4.
    		double baseX = 8.64E07;
    		if (step <= 8.64E07) {
    			while (step < baseX - 1000 * 60 * 60){
    				baseX -= 1000 * 60 * 60;
    			}
    		} else {
    			while (step > baseX) {
    				baseX *= 2;
    			}
    			
    		}
    		
    		// The first grid point at or after min, aligned to dayBoundary, whichever side of min
    		// that boundary lies.
    		double start = this.dayBoundary - Math.floor((dayBoundary - min) / baseX) * baseX;
    		double x = start;
    		int index = 0;
    		while (x < max) {
    			// Caps the output at count + 1 ticks.
    			if (index > count) {
    				break;
    			}
    			index += 1;
    			layoutTickX.add(Double.valueOf(x));
    			x += baseX;
    		}
    	}
    	return layoutTickX;
    }
    

}
