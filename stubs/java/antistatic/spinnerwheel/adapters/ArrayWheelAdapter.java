// Stand-in for android-spinnerwheel (antistatic.spinnerwheel.adapters, not served on Maven Central):
// a wheel adapter over an array of items, shown by their toString().
package antistatic.spinnerwheel.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter
{
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items)
    {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index)
    {
        return index >= 0 && index < items.length ? items[index].toString() : null;
    }

    @Override
    public int getItemsCount()
    {
        return items.length;
    }
}
