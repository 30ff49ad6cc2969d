package com.ralvovo.dragon.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the popup panels (ListPanel): holds the PopupWindow, its content view and background.
 * A touch outside the popup closes it.
 */
public class IpcamCheckedRunnable
{
    protected Context context;
    protected PopupWindow popupWindow;
    protected View rootView;
    protected Drawable background;
    protected WindowManager windowManager;

    public IpcamCheckedRunnable(Context context)
    {
        this.context = context;
        popupWindow = new PopupWindow(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Readies the window before it is shown; setContentView must have been called.
     */
    protected void preShow()
    {
        if (rootView == null)
            throw new IllegalStateException("setContentView was not called with a view to display.");
        popupWindow.setBackgroundDrawable(background != null ? background : new BitmapDrawable());
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(rootView);
    }

    public void setBackgroundDrawable(Drawable background)
    {
        this.background = background;
    }

    public void setContentView(View root)
    {
        rootView = root;
        popupWindow.setContentView(root);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener)
    {
        popupWindow.setOnDismissListener(listener);
    }

    public void dismiss()
    {
        popupWindow.dismiss();
    }
}
