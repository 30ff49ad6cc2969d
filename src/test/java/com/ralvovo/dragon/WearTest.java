package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertTrue;

import com.ralvovo.dragon.wearable.service.WearDataLayerListenerService;
import com.ralvovo.dragon.wearable.sync.WearableCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WearTest
{
    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    /**
     * Play services starts the wear listener service; it sets up the wear sync, which asks for the
     * paired watches. No watch is paired here, so the sync stands down and the session goes on.
     */
    @Test
    public void wearSyncStandsDownWithNoWatchPaired() throws Exception
    {
        AppDriver.home();
        Robolectric.buildService(WearDataLayerListenerService.class).create();
        WearableCore core = WearableCore.getInstance(OGApplication.getInstance().getAppContext());
        // the lookup answers on the main thread that no watch is connected: the sync stands down
        waitFor(() -> core.isInitialized() ? null : Boolean.TRUE);
        assertTrue(OGApplication.getInstance().getSessionState().isLoggedIn);
    }
}
