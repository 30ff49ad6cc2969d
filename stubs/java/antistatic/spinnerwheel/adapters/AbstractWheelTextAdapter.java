// Stand-in for android-spinnerwheel (antistatic.spinnerwheel.adapters, not served on Maven Central):
// builds an item view from a layout resource (or a plain TextView) and puts the item's text in it.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter
{
    protected Context context;
    protected int itemResourceId;
    protected int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context)
    {
        this.context = context;
    }

    public void setItemResource(int itemResourceId)
    {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId)
    {
        this.itemTextResourceId = itemTextResourceId;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent)
    {
        if (index < 0 || index >= getItemsCount())
        {
            return null;
        }
        if (convertView == null)
        {
            if (itemResourceId != 0)
            {
                convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            }
            else
            {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                convertView = text;
            }
        }
        TextView text = (TextView) (itemTextResourceId != 0 ? convertView.findViewById(itemTextResourceId) : convertView);
        text.setText(getItemText(index));
        return convertView;
    }
}
