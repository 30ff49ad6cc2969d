/*
 * Base class for one item on the custom action bar. ActionBar.createItem builds a subclass through
 * its no-argument constructor and calls attach. addItem then gives the item an id and places the
 * view returned by getView. That view is built lazily once, through createView followed by
 * onViewCreated; the icon and title setters store their values and call the change hooks only
 * after the view exists. A tap routed by ActionBarClickListener calls onClicked before the bar's
 * listener receives the item index.
 */
package com.ralvovo.dragon.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ralvovo.cndragon.R;

public abstract class ActionBarItem {
	/**
	 * The View is created from the subclass.
	 */
    protected View view;
    /**
     * The id given when the item is added.
     */
    private int id;
    /**
     * Set by attach; setTitle(int) reads context, so it must not be called before attach.
     */
    protected Context context;
    protected ActionBar bar;
    
    protected Drawable icon;
    protected CharSequence title;

    void attach(ActionBar bar) {
        this.context = bar.getContext();
        this.bar = bar;
    }

    public ActionBarItem setIcon(Drawable icon) {
        // Compared by reference: passing the same Drawable object again does nothing.
        if (icon != this.icon) {
            this.icon = icon;
            // Before getView has run, the icon is only stored and no hook fires.
            if (view != null) {
                onIconChanged();
            }
        }

        return this;
    }

    public ActionBarItem setTitle(int resId) {
        return setTitle(context.getString(resId));
    }

    public ActionBarItem setTitle(CharSequence title) {
        // Compared by reference, so an equal string held in a different object still counts as a
        // change.
        if (title != this.title) {
            this.title = title;
            if (view != null) {
                onTitleChanged();
            }
        }

        return this;
    }
    /**
     * Should return the created view. It is invoked only once, from getView().
     */
    protected abstract View createView();

    public View getView() {
        // Built on the first call only, so createView runs once per item and later calls return
        // the same view.
        if (view == null) {
            view = createView();
            onViewCreated();
        }

        return view;
    }

    protected void onViewCreated() {
    }

    protected void onIconChanged() {
    }

    protected void onTitleChanged() {
    }

    protected void onClicked() {
    }

    /**
     * Set by ActionBar.addItem; listeners switch on this id, for example R.id.action_bar_check.
     */
    void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    /**
     * @param action
     * @return An instance of @ImageActionBarItem or @ActionBarButtonItem (if it's @ActionBarAction.Right).
     */
    static ActionBarItem createItem(ActionBar ab, ActionBarAction action) {
        int icon = 0;
        int title = 0;
        switch (action) {
            case GoHome:
                icon = R.drawable.ic_action_previous_item;
                title = R.string.gd_go_home;
                break;

            case Refresh:
                icon = R.drawable.ic_action_refresh;
                title = R.string.refresh;
                break;
            
            case More:
                icon = R.drawable.ic_action_more;
                title = R.string.more;
                break;
            
            case Add:
                icon = R.drawable.ic_action_add;
                title = R.string.add;
                break;
                
            case Edit:
                icon = R.drawable.ic_menu_edit;
                title = R.string.edit;
                break;
            
            case Search:
                icon = R.drawable.ic_menu_search;
                title = R.string.search;
                break;
                
            case Check:
                icon = R.drawable.ic_action_check;
                title = R.string.submit;
                break;
           
            case Next:
                icon = R.drawable.ic_action_next_item;
                title = R.string.next;
                break;
                
            case Share:
                icon = R.drawable.ic_action_share;
                title = R.string.share;
                break;
            
            case Right:
                // Right returns a button item with no icon or title, skipping the icon step below.
                return ab.createItem(ActionBarButtonItem.class);
            
            case Siren:
                icon = R.drawable.ic_action_siren;
                title = R.string.siren;
                break;
            
            case StopSiren:
                icon = R.drawable.ic_action_stop_siren;
                title = R.string.stop_siren;
                break;
                
            case SwitchCamera:
            	icon = R.drawable.ic_action_switch_camera;
            	title = R.string.switch_camera;
            	break;
        }

        // An action not matched above leaves icon at 0 and returns null, and ActionBar.addItem
        // then adds nothing. For Check, the result is an ImageActionBarItem showing
        // ic_action_check, tinted when pressed or focused and titled with R.string.submit.
        if (icon != 0) {
            ActionBarIconDrawable d = new ActionBarIconDrawable(ab.getContext(), icon);
            return ab.createItem(ImageActionBarItem.class).setIcon(d).setTitle(title);
        } else
            return null;

    }
}
