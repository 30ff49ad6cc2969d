// Stand-in for android-spinnerwheel (antistatic.spinnerwheel.adapters, not served on Maven Central):
// a wheel adapter over the whole numbers minValue..maxValue.
package antistatic.spinnerwheel.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter
{
    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue)
    {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence getItemText(int index)
    {
        return index >= 0 && index < getItemsCount() ? Integer.toString(minValue + index) : null;
    }

    @Override
    public int getItemsCount()
    {
        return maxValue - minValue + 1;
    }
}
