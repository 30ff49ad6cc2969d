package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.latestDialogMessage;
import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.util.CountryCodeHelper;
import com.ralvovo.util.Validators;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;
import standin.VerifyReplies;

@RunWith(RobolectricTestRunner.class)
public class VerifyTest
{
    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    private static ForgotPasswordActivity forgotPassword(String phone) throws Exception
    {
        OGLoginActivity login = AppDriver.launch();
        login.findViewById(R.id.login_forgot_password).performClick();
        ForgotPasswordActivity forgot = (ForgotPasswordActivity) AppDriver.next(login);
        forgot.countrySpinner.setSelection(CountryCodeHelper.getInstance().indexOfCountryName(forgot, "TW"));
        forgot.phoneEdit.setText(phone);
        forgot.findViewById(R.id.forgot_submit).performClick();
        return forgot;
    }

    private static void waitForHint(ForgotPasswordActivity forgot, int text)
    {
        String expected = forgot.getString(text);
        waitFor(() -> expected.equals(forgot.hintMessage.getText().toString()) ? true : null);
    }

    /** The login screen's sign-up button, then a passcode asked for this phone number. */
    private static OGPhoneVerifyActivity signUp(String phone) throws Exception
    {
        OGLoginActivity login = AppDriver.launch();
        login.findViewById(R.id.login_sign_up).performClick();
        OGPhoneVerifyActivity verify = (OGPhoneVerifyActivity) AppDriver.next(login);
        verify.countrySpinner.setSelection(CountryCodeHelper.getInstance().indexOfCountryName(verify, "TW"));
        verify.phoneEdit.setText(phone);
        verify.findViewById(R.id.verify_get_passcode).performClick();
        return verify;
    }

    /** Waits for the passcode step and fills in the code and the account details. */
    private static void enterDetails(OGPhoneVerifyActivity verify, String code)
    {
        waitFor(() -> verify.passcodeEnterLayout.getVisibility() == View.VISIBLE ? true : null);
        verify.passcodeEdit.setText(code);
        ((TextView) verify.findViewById(R.id.verify_password)).setText("newpass123");
        ((TextView) verify.findViewById(R.id.verify_email)).setText("ann@127.0.0.1");
        ((TextView) verify.findViewById(R.id.verify_first_name)).setText("Ann");
        ((TextView) verify.findViewById(R.id.verify_last_name)).setText("Lee");
        verify.findViewById(R.id.verify_next).performClick();
    }

    private static String passcodeTextedTo(String phone)
    {
        return Validators.findFourDigitNumber(waitFor(() -> VerifyReplies.smsTo(phone)));
    }

    @Test
    public void forgotPasswordTextsThePasswordAndShowsTheSuccess() throws Exception
    {
        ForgotPasswordActivity forgot = forgotPassword(AppDriver.USER);

        waitForHint(forgot, R.string.forgot_password_submit_success);
        assertEquals("Your password is " + AppDriver.PASSWORD, VerifyReplies.smsTo("886912345678"));
        forgot.onBackPressed();
        assertEquals(OGLoginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordOfAnUnknownNumberShowsTheFailure() throws Exception
    {
        ForgotPasswordActivity forgot = forgotPassword("0911000999");

        waitForHint(forgot, R.string.forgot_password_submit_fail);
        assertNull(VerifyReplies.smsTo("886911000999"));
        forgot.onBackPressed();
    }

    @Test
    public void signUpWithTheTextedPasscodeCreatesTheAccountAndSignsIn() throws Exception
    {
        OGPhoneVerifyActivity verify = signUp("0912000111");
        enterDetails(verify, passcodeTextedTo("886912000111"));

        OGLoginActivity login = (OGLoginActivity) AppDriver.next(verify);
        OGFamilyAppActivity home = (OGFamilyAppActivity) AppDriver.next(login);
        String[] account = StandIn.control.login("886912000111");
        assertEquals("newpass123", account[1]);
        assertEquals(account[2], OGApplication.getInstance().getSessionState().loggedInUser);
    }

    @Test
    public void wrongPasscodeIsRefusedAndNoAccountMade() throws Exception
    {
        OGPhoneVerifyActivity verify = signUp("0912000222");
        String code = passcodeTextedTo("886912000222");
        enterDetails(verify, code.equals("0000") ? "1111" : "0000");

        assertEquals(verify.getString(R.string.phone_verify_failed, 2), latestDialogMessage());
        assertNull(StandIn.control.login("886912000222"));
        verify.onBackPressed();
    }

    @Test
    public void invalidPhoneNumberIsRefusedWithoutConnecting() throws Exception
    {
        OGLoginActivity login = AppDriver.launch();
        login.findViewById(R.id.login_sign_up).performClick();
        OGPhoneVerifyActivity verify = (OGPhoneVerifyActivity) AppDriver.next(login);
        int requests = StandIn.control.received.size();
        verify.phoneEdit.setText("12345");
        verify.findViewById(R.id.verify_get_passcode).performClick();

        assertEquals(verify.getString(R.string.phonenum_may_be_incorrect), latestDialogMessage());
        assertEquals(requests, StandIn.control.received.size());
        assertEquals(View.GONE, verify.passcodeEnterLayout.getVisibility());
    }
}
