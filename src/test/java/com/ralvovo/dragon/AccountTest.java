package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.findText;
import static com.ralvovo.dragon.AppDriver.nameInRow;
import static com.ralvovo.dragon.AppDriver.tapActionBarItem;
import static com.ralvovo.dragon.AppDriver.text;
import static com.ralvovo.dragon.AppDriver.type;
import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.UserManager;
import com.ralvovo.dragon.account.OGAuthorizedModifyUsersActivity;
import com.ralvovo.dragon.account.OGAuthorizedUsersActivity;
import com.ralvovo.dragon.account.OGMyProfileActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountTest
{
    /** The phone number of the user the stand-in's hub starts with authorized. */
    private static final String SEEDED_NUMBER = "0987654321";

    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    private static OGMyProfileActivity openProfile(OGFamilyAppActivity home)
    {
        OGMyProfileActivity profile = (OGMyProfileActivity) AppDriver.openDrawerEntry(home, 5);
        waitFor(() -> text(profile, R.id.profile_email).isEmpty() ? null : true);
        return profile;
    }

    /** Opens the edit dialog, types the names and presses OK. */
    private static void saveNames(OGMyProfileActivity profile, String firstName, String lastName)
    {
        tapActionBarItem(profile);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.first_name_input)).setText(firstName);
        ((EditText) dialog.findViewById(R.id.last_name_input)).setText(lastName);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void profileLoadsAndASavedChangeComesBackOnReload() throws Exception
    {
        OGFamilyAppActivity home = AppDriver.home();
        OGMyProfileActivity profile = openProfile(home);
        assertEquals("david@example.com", text(profile, R.id.profile_email));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_verified).getVisibility());

        saveNames(profile, "Daniel", "Wong");
        waitFor(() -> StandIn.control.received.contains("SAVE_PROFILE") ? true : null);
        profile.finish();
        UserManager.getInstance().setProfile(null);
        OGMyProfileActivity reloaded = openProfile(home);

        assertEquals("Daniel", text(reloaded, R.id.profile_first_name));
        assertEquals("Wong", text(reloaded, R.id.profile_last_name));
    }

    @Test
    public void profileWithoutAFirstNameIsNotSaved() throws Exception
    {
        OGMyProfileActivity profile = openProfile(AppDriver.home());
        int saves = Collections.frequency(StandIn.control.received, "SAVE_PROFILE");
        saveNames(profile, " ", "Wong");

        String refusal = String.format(profile.getString(R.string.please_enter_name), profile.getString(R.string.first_name));
        waitFor(() -> ShadowToast.showedToast(refusal) ? true : null);
        assertEquals(saves, Collections.frequency(StandIn.control.received, "SAVE_PROFILE"));
    }

    private static OGAuthorizedUsersActivity openUsers() throws Exception
    {
        return (OGAuthorizedUsersActivity) AppDriver.openDrawerEntry(AppDriver.home(), 2);
    }

    private static OGAuthorizedModifyUsersActivity openAdd(Activity list)
    {
        waitFor(() -> findText(list.getWindow().getDecorView(), SEEDED_NUMBER));
        tapActionBarItem(list);
        return (OGAuthorizedModifyUsersActivity) AppDriver.next(list);
    }

    @Test
    public void listShowsTheServersUsers() throws Exception
    {
        OGAuthorizedUsersActivity list = openUsers();

        assertEquals("Kevin Lin", nameInRow(list, SEEDED_NUMBER));
        assertEquals("Home Hub", text(list, R.id.opuText));
        assertTrue(StandIn.control.received.contains("USER_LIST"));
    }

    @Test
    public void addedUserReachesTheServerAndTheList() throws Exception
    {
        OGAuthorizedUsersActivity list = openUsers();
        OGAuthorizedModifyUsersActivity add = openAdd(list);
        type(add, R.id.first_name_input, "Paul");
        type(add, R.id.last_name_input, "Wu");
        type(add, R.id.phone_input, "0911000222");
        tapActionBarItem(add);

        assertTrue(add.isFinishing());
        assertEquals("Paul Wu", nameInRow(list, "0911000222"));
        assertTrue(StandIn.control.received.contains("ADD_USER"));
    }

    @Test
    public void renamedUserReachesTheServerAndTheList() throws Exception
    {
        OGAuthorizedUsersActivity list = openUsers();
        waitFor(() -> findText(list.getWindow().getDecorView(), SEEDED_NUMBER));
        UserManager.getInstance().sendAddUser("0911000333", "Rita", "Lin", "20001", "1");
        OGAuthorizedModifyUsersActivity edit = (OGAuthorizedModifyUsersActivity) AppDriver.openRow(list, "0911000333");
        assertFalse(edit.findViewById(R.id.phone_input).isEnabled());
        type(edit, R.id.first_name_input, "Rose");
        tapActionBarItem(edit);

        assertTrue(edit.isFinishing());
        waitFor(() -> "Rose Lin".equals(nameInRow(list, "0911000333")) ? true : null);
        assertTrue(StandIn.control.received.contains("RENAME_USER"));
    }

    @Test
    public void removedUserLeavesTheServerAndTheList() throws Exception
    {
        OGAuthorizedUsersActivity list = openUsers();
        waitFor(() -> findText(list.getWindow().getDecorView(), SEEDED_NUMBER));
        UserManager.getInstance().sendAddUser("0911000444", "Tom", "Ho", "20001", "1");
        OGAuthorizedModifyUsersActivity edit = (OGAuthorizedModifyUsersActivity) AppDriver.openRow(list, "0911000444");
        edit.findViewById(R.id.remove_user_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> edit.isFinishing() ? true : null);
        waitFor(() -> findText(list.getWindow().getDecorView(), "0911000444") == null ? true : null);
        assertTrue(StandIn.control.received.contains("REMOVE_USER"));
    }

    @Test
    public void userWithAnInvalidPhoneNumberIsRefused() throws Exception
    {
        OGAuthorizedModifyUsersActivity add = openAdd(openUsers());
        int adds = Collections.frequency(StandIn.control.received, "ADD_USER");
        type(add, R.id.first_name_input, "Paul");
        type(add, R.id.phone_input, "09#11*000");
        tapActionBarItem(add);

        assertTrue(ShadowToast.showedToast(add.getString(R.string.phonenumber_invalid_symbol)));
        assertFalse(add.isFinishing());
        assertEquals(adds, Collections.frequency(StandIn.control.received, "ADD_USER"));
    }
}
