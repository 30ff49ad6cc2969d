// Stand-in for android-spinnerwheel (antistatic.spinnerwheel, not served on Maven Central):
// told when a drag on a wheel starts and when it ends.
package antistatic.spinnerwheel;

public interface OnWheelScrollListener
{
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
