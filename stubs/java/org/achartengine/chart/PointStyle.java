// Stand-in for achartengine (not served on Maven Central): chart.PointStyle.
package org.achartengine.chart;

public enum PointStyle
{
    CIRCLE
}
