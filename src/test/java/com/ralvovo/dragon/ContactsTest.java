package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.findText;
import static com.ralvovo.dragon.AppDriver.nameInRow;
import static com.ralvovo.dragon.AppDriver.tapActionBarItem;
import static com.ralvovo.dragon.AppDriver.type;
import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ContactCommandSender;
import com.ralvovo.command.ContactManager;
import com.ralvovo.dragon.account.OGContactListActivity;
import com.ralvovo.dragon.account.OGContactModifyActivity;
import com.ralvovo.util.CountryCodeHelper;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest
{
    /** The number of the contact the stand-in's hub starts with. */
    private static final String SEEDED_NUMBER = "886912000111";

    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    private OGFamilyAppActivity home;

    /** The contact list from the drawer; the core's cache is emptied first, so it shows what the server sends. */
    private OGContactListActivity openList() throws Exception
    {
        if (home == null)
            home = AppDriver.home();
        ContactManager.getInstance().clearOwners();
        return (OGContactListActivity) AppDriver.openDrawerEntry(home, 3);
    }

    private static OGContactModifyActivity openAdd(Activity list)
    {
        tapActionBarItem(list);
        return (OGContactModifyActivity) AppDriver.next(list);
    }

    @Test
    public void listShowsTheServersContacts() throws Exception
    {
        OGContactListActivity list = openList();

        assertTrue(StandIn.control.received.contains("GET_PHONE_LIST"));
        assertFalse(nameInRow(list, SEEDED_NUMBER).isEmpty());
        assertEquals("Home Hub", ((TextView) list.findViewById(R.id.contactText)).getText().toString());
    }

    @Test
    public void addedContactReachesTheServerAndTheList() throws Exception
    {
        OGContactListActivity list = openList();
        waitFor(() -> findText(list.getWindow().getDecorView(), SEEDED_NUMBER));
        OGContactModifyActivity add = openAdd(list);
        ((Spinner) add.findViewById(R.id.country_spinner))
                .setSelection(CountryCodeHelper.getInstance().indexOfCountryName(add, "TW"));
        type(add, R.id.first_name_input, "Paul");
        type(add, R.id.last_name_input, "Wu");
        type(add, R.id.phone_input, "0912000222");
        tapActionBarItem(add);

        assertTrue(add.isFinishing());
        assertEquals("Paul Wu", nameInRow(list, "886912000222"));
        assertEquals("Paul Wu", nameInRow(openList(), "886912000222"));
    }

    @Test
    public void renamedContactReachesTheServerAndTheList() throws Exception
    {
        OGContactListActivity list = openList();
        OGContactModifyActivity edit = (OGContactModifyActivity) AppDriver.openRow(list, SEEDED_NUMBER);
        assertEquals(SEEDED_NUMBER, ((EditText) edit.findViewById(R.id.phone_input)).getText().toString());
        type(edit, R.id.first_name_input, "Maria");
        type(edit, R.id.last_name_input, "Lee");
        tapActionBarItem(edit);

        assertTrue(edit.isFinishing());
        waitFor(() -> "Maria Lee".equals(nameInRow(list, SEEDED_NUMBER)) ? true : null);
        assertEquals("Maria Lee", nameInRow(openList(), SEEDED_NUMBER));
    }

    @Test
    public void removedContactLeavesTheServerAndTheList() throws Exception
    {
        OGContactListActivity list = openList();
        waitFor(() -> findText(list.getWindow().getDecorView(), SEEDED_NUMBER));
        ContactCommandSender.getInstance().addContact("20001", "Rita", "Lin", "886912000333", "");
        OGContactModifyActivity edit = (OGContactModifyActivity) AppDriver.openRow(list, "886912000333");
        edit.findViewById(R.id.remove_contact_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(edit.isFinishing());
        waitFor(() -> findText(list.getWindow().getDecorView(), "886912000333") == null ? true : null);
        Activity again = openList();
        waitFor(() -> findText(again.getWindow().getDecorView(), SEEDED_NUMBER));
        assertNull(findText(again.getWindow().getDecorView(), "886912000333"));
    }

    /** The phone's contacts, as the picker's result URI reads them. */
    public static class PhoneContacts extends ContentProvider
    {
        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
        {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { "Lucy Wang", "0912000444" });
            return cursor;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args)
        {
            return 0;
        }
    }

    @Test
    public void pickedPhoneContactFillsTheForm() throws Exception
    {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        OGContactModifyActivity add = openAdd(openList());
        add.findViewById(R.id.pick_contact_btn).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7")));

        assertEquals("Lucy Wang", ((EditText) add.findViewById(R.id.first_name_input)).getText().toString());
        assertEquals("0912000444", ((EditText) add.findViewById(R.id.phone_input)).getText().toString());
    }

    @Test
    public void contactWithoutAFirstNameIsRefused() throws Exception
    {
        OGContactModifyActivity add = openAdd(openList());
        int adds = Collections.frequency(StandIn.control.received, "ADD_CONTACT");
        type(add, R.id.phone_input, "2025550143");
        tapActionBarItem(add);

        assertEquals(String.format(add.getString(R.string.please_enter_name), add.getString(R.string.first_name)),
                ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(adds, Collections.frequency(StandIn.control.received, "ADD_CONTACT"));
    }
}
