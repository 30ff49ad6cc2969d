// Stand-in for android-spinnerwheel (antistatic.spinnerwheel, not served on Maven Central).
// A small working wheel: it shows the adapter's view of the current item; a vertical drag moves
// one item per item height (wrapping round when cyclic) and tells the changing and scrolling listeners.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends FrameLayout
{
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;
    private float lastY;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public AbstractWheel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter)
    {
        this.viewAdapter = viewAdapter;
        showCurrentItem();
    }

    public WheelViewAdapter getViewAdapter()
    {
        return viewAdapter;
    }

    public void setCyclic(boolean cyclic)
    {
        this.cyclic = cyclic;
    }

    public boolean isCyclic()
    {
        return cyclic;
    }

    public int getCurrentItem()
    {
        return currentItem;
    }

    public void setCurrentItem(int index)
    {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0)
        {
            return;
        }
        if (cyclic)
        {
            index = ((index % count) + count) % count;
        }
        else if (index < 0 || index >= count)
        {
            return;
        }
        if (index != currentItem)
        {
            int old = currentItem;
            currentItem = index;
            showCurrentItem();
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners))
            {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener)
    {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener)
    {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener)
    {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener)
    {
        scrollingListeners.remove(listener);
    }

    private void showCurrentItem()
    {
        View old = getChildCount() > 0 ? getChildAt(0) : null;
        removeAllViews();
        if (viewAdapter != null && currentItem < viewAdapter.getItemsCount())
        {
            addView(viewAdapter.getItem(currentItem, old, this));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled() || viewAdapter == null)
        {
            return false;
        }
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                for (OnWheelScrollListener listener : scrollingListeners)
                {
                    listener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int step = Math.max(1, getChildCount() > 0 ? getChildAt(0).getHeight() : getHeight());
                int items = (int) ((lastY - event.getY()) / step);
                if (items != 0)
                {
                    lastY -= items * step;
                    setCurrentItem(currentItem + items);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener listener : scrollingListeners)
                {
                    listener.onScrollingFinished(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
