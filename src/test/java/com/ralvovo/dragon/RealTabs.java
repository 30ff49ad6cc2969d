package com.ralvovo.dragon;

import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The host's part of the tab screens. Robolectric's TabActivity hands out a TabHost of its own, off
 * the screen, and its TabHost lays each tab's indicator over the content; these hand out the
 * layout's TabHost and put the indicators in its tab bar, as a device does. Robolectric still
 * starts no activity inside a tab (it only records the tabs), so tests start a tab's screen
 * themselves with the intent the tab holds.
 */
public final class RealTabs
{
    private RealTabs()
    {
    }

    @Implements(TabActivity.class)
    public static class Activity extends ShadowActivityGroup
    {
        @Implementation
        protected TabHost getTabHost()
        {
            return (TabHost) realActivity.findViewById(android.R.id.tabhost);
        }
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowTabHost
    {
        @Implementation
        @Override
        protected void addTab(TabHost.TabSpec spec)
        {
            View indicator = ((ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            super.addTab(spec);
            ((ViewGroup) indicator.getParent()).removeView(indicator);
            indicator.setLayoutParams(params);
            getTabWidget().addView(indicator);
            getTabWidget().setCurrentTab(getCurrentTab());
        }

        @Implementation
        @Override
        protected void setCurrentTab(int index)
        {
            super.setCurrentTab(index);
            getTabWidget().setCurrentTab(index);
        }
    }
}
