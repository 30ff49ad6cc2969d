package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.PASSWORD;
import static com.ralvovo.dragon.AppDriver.USER;
import static com.ralvovo.dragon.AppDriver.latestDialogMessage;
import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.model.MenuEntry;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest
{
    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    @Test
    public void launcherShowsTheLoginForm() throws Exception
    {
        OGLoginActivity login = AppDriver.launch();

        assertEquals(View.VISIBLE, login.findViewById(R.id.login_username).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_password).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_sign_in).getVisibility());
        assertTrue(login.findViewById(R.id.login_forgot_password).isEnabled());
    }

    @Test
    public void goodSignInReachesTheHomeScreenWithTheDrawersEntries() throws Exception
    {
        OGFamilyAppActivity home = AppDriver.home();

        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < home.menuAdapter.getCount(); i++)
        {
            if (home.menuAdapter.getItem(i) instanceof MenuEntry)
                labels.add(((MenuEntry) home.menuAdapter.getItem(i)).label);
        }
        assertTrue(labels.contains(home.getString(R.string.webstore)));
        assertTrue(labels.contains(home.getString(R.string.authorized_users)));
        assertTrue(labels.contains(home.getString(R.string.contact_list)));
        assertTrue(labels.contains(home.getString(R.string.my_profile)));
        assertTrue(labels.contains(home.getString(R.string.about)));
        assertTrue(OGApplication.getInstance().getSessionState().isLoggedIn);
    }

    @Test
    public void wrongPasswordShowsTheServersErrorText() throws Exception
    {
        OGLoginActivity login = AppDriver.launch();
        AppDriver.signIn(login, USER, "wrong");

        assertEquals(login.getString(R.string.loginerr_authfail), latestDialogMessage());
        waitFor(() -> login.signingIn ? null : true);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordIsRefusedWithoutConnecting() throws Exception
    {
        OGLoginActivity login = AppDriver.launch();
        int requests = StandIn.control.received.size();
        AppDriver.signIn(login, USER, "");

        assertEquals(String.format(login.getString(R.string.please_enter_name), login.getString(R.string.password)),
                latestDialogMessage());
        assertFalse(login.signingIn);
        assertEquals(requests, StandIn.control.received.size());
    }
}
