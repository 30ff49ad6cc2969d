// Stand-in for android-spinnerwheel (antistatic.spinnerwheel, not served on Maven Central):
// the vertical wheel used in layouts; all its behaviour is in AbstractWheel.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

public class WheelVerticalView extends AbstractWheel
{
    public WheelVerticalView(Context context)
    {
        super(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
