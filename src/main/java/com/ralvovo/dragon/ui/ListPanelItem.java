package com.ralvovo.dragon.ui;

import android.graphics.drawable.Drawable;

/**
 * One entry of a ListPanel: an action id, a title, an optional icon and a string value the
 * listener reads back (a phone number, a uid, a key).
 */
public class ListPanelItem
{
    private int actionId;
    private String title;
    private Drawable icon;
    private String value;
    /**
     * A sticky item leaves the panel open when clicked.
     */
    private boolean sticky;

    public ListPanelItem(int actionId, String title)
    {
        this(actionId, title, null);
    }

    public ListPanelItem(int actionId, String title, Drawable icon)
    {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public int getActionId()
    {
        return actionId;
    }

    public String getTitle()
    {
        return title;
    }

    public Drawable getIcon()
    {
        return icon;
    }

    public boolean isSticky()
    {
        return sticky;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
