/*
 * A line chart whose Y-axis labels are evenly spaced ticks. getYLabels asks generateTicks for each
 * axis's ticks between that axis's first and last values, using the renderer's label count, and
 * then drops NaN entries. generateTicks gets its start, end and step from computeTickRange. It
 * rounds each tick to at most five fraction digits through one shared NumberFormat.
 */
package com.ralvovo.dragon.automation;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AxisTickCalculator extends org.achartengine.chart.LineChart {
    public AxisTickCalculator(org.achartengine.model.XYMultipleSeriesDataset dataSet, org.achartengine.renderer.XYMultipleSeriesRenderer options) {
        super(dataSet, options);
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected Map getYLabels(double[] firstValue,
            double[] lastValue, int numberOfAxis) {
        // Keys are the axis indexes 0 to numberOfAxis-1, and each maps to that axis's tick list.
        Map axisYData = new HashMap();
        for (int i = 0; i < numberOfAxis; i++) {
            List yData = generateTicks(firstValue[i], lastValue[i],
                    mRenderer.getYLabels());
            yData = removeNaN(yData);
            axisYData.put(i, yData);
        }
        return axisYData;
    }

    public static List generateTicks(double firstValue, double lastValue,
            int numberOfTicks) {
        List yData = new ArrayList();
        if (numberOfTicks > 0) {
            numberFormat.setMaximumFractionDigits(5);
            double[] range = computeTickRange(firstValue, lastValue,
                    numberOfTicks);
            // The tick count is the span over the step, plus one. For 0 to 10 with 5 ticks the
            // step is 2, which gives 6 ticks: 0, 2, ..., 10. A zero step makes 0/0 NaN, which
            // casts to 0, so one tick results.
            int numVal = (int) ((range[1] - range[0]) / range[2]) + 1;
            for (int i = 0; i < numVal; i++) {
                double value = range[0] + i * range[2];
                try {
                    // Formatting and then parsing rounds the tick to five fraction digits, so
                    // 0.1+0.2 becomes 0.3. If parsing fails, the unrounded value is kept.
                    String s = numberFormat.format(value);
                    value = numberFormat.parse(s).doubleValue();
                } catch (ParseException parseexception) {
                }
                yData.add(Double.valueOf(value));
            }
        }
        return yData;
    }

    private static double[] computeTickRange(double firstValue, double lastValue,
            int numberOfTicks) {
        double range[];
        if (Math.abs(firstValue - lastValue) < 1.0000000116860974E-007D) {
            range = (new double[] { firstValue, firstValue, 0.0D });
        } else {
            double valueDiff = 0.0D;
            boolean reverse = false;

            // The span is worked out ascending. A descending input then gets start, end and a
            // negative step back, so 10 to 0 with 5 ticks yields 10, 8, ..., 0.
            if (firstValue > lastValue) {
                double d1 = lastValue;
                lastValue = firstValue;
                firstValue = d1;
                reverse = true;
            }
            valueDiff = Math.abs(lastValue - firstValue) / (double)numberOfTicks;
            range = reverse ? (new double[] { lastValue, firstValue, valueDiff * -1D }) : (new double[] { firstValue, lastValue, valueDiff });
        }
        return range;
    }
    
    private List removeNaN(List yData) {
        // Works on a copy. Double.equals treats NaN as equal to NaN, so each NaN met removes one
        // NaN from the copy.
        List nanData = new ArrayList(yData);
        Iterator iterator = yData.iterator();
        do {
            if (!iterator.hasNext())
                break;
            Double value = (Double) iterator.next();
            if (value.isNaN())
                nanData.remove(value);
        } while (true);
        return nanData;
    }

    private static final NumberFormat numberFormat = NumberFormat
            .getNumberInstance();
}
