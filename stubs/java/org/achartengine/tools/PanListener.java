// Stand-in for achartengine (not served on Maven Central): tools.PanListener, told after a pan
// moved the chart.
package org.achartengine.tools;

public interface PanListener
{
    void panApplied();
}
