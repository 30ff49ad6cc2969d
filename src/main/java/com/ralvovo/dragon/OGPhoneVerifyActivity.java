package com.ralvovo.dragon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.CommandSender;
import com.ralvovo.command.PhoneVerifier;
import com.ralvovo.command.SessionManager;
import com.ralvovo.command.TestCallback;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.util.CountryCodeHelper;
import com.ralvovo.util.Validators;

import org.apache.commons.lang.StringUtils;

import java.util.List;
import java.util.Locale;

/**
 * Sign-up by phone number: the number gets an access code by SMS (SmsReceiver fills it in), then
 * the code and the account details go to the server through PhoneVerifier, on a connection that
 * does not log in (NEW_USER → AUTHORIZATION, AUTHENTICATE → VERIFICATION_ACK, PASSWORD →
 * SET_PASSWORD). A finished sign-up returns to the login screen, which signs in with the new account.
 */
public class OGPhoneVerifyActivity extends Activity implements TestCallback
{
    /** Seconds before the access code may be asked for again. */
    private static final int RESEND_SECONDS = 60;

    Spinner countrySpinner;
    EditText phoneEdit;
    View phoneEntryLayout;
    View passcodeEnterLayout;
    EditText passcodeEdit;
    EditText passwordEdit;
    EditText emailEdit;
    EditText firstNameEdit;
    EditText lastNameEdit;
    Button verifyButton;
    Button resendButton;
    Button nextButton;
    /** The number signed up, E.164 without the plus sign; it becomes the login name. */
    String phoneNumber;
    private String password;
    private String email;
    private String firstName;
    private String lastName;
    private CountDownTimer countdown;
    private SmsReceiver smsReceiver;
    private final EmailCheckListener emailCheck = new EmailCheckListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_verify);

        ActionBar actionbar = (ActionBar) findViewById(R.id.action_bar);
        actionbar.setTitle(getString(R.string.sign_up));
        actionbar.setItemListener(new VerifyDialogListener(this));

        findViewById(R.id.verify_root).setOnTouchListener(new KeyboardHideTouchListener(this));
        phoneEntryLayout = findViewById(R.id.verify_phone_layout);
        passcodeEnterLayout = findViewById(R.id.verify_passcode_layout);
        countrySpinner = (Spinner) findViewById(R.id.verify_country);
        phoneEdit = (EditText) findViewById(R.id.verify_phone);
        passcodeEdit = (EditText) findViewById(R.id.verify_passcode);
        passwordEdit = (EditText) findViewById(R.id.verify_password);
        emailEdit = (EditText) findViewById(R.id.verify_email);
        firstNameEdit = (EditText) findViewById(R.id.verify_first_name);
        lastNameEdit = (EditText) findViewById(R.id.verify_last_name);
        verifyButton = (Button) findViewById(R.id.verify_get_passcode);
        resendButton = (Button) findViewById(R.id.verify_resend);
        nextButton = (Button) findViewById(R.id.verify_next);

        List<String> countries = CountryCodeHelper.getInstance().getCountryNames(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countries);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        countrySpinner.setAdapter(adapter);

        phoneEdit.setOnFocusChangeListener(new VerifyPhoneFocusListener(this));
        passcodeEdit.setOnFocusChangeListener(new VerifyFieldFocusListener(this));
        verifyButton.setOnClickListener(new VerifyClickListener(this));
        resendButton.setOnClickListener(new VerifyClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
        findViewById(R.id.verify_terms).setOnClickListener(new VerifyTermsClickListener(this));

        smsReceiver = new SmsReceiver(this);
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        PhoneVerifier.getInstance().clearUid();
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(smsReceiver);
        PhoneVerifier.getInstance().setListener(null);
        cancelCountdown();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        resetToPhoneEntry();
        cleanUpSession();
        cancelCountdown();
    }

    /**
     * The first request connects and sends NEW_USER (from onProgress); once the server has given
     * a UID, a request asks it for a new access code.
     */
    void requestPasscode()
    {
        PhoneVerifier verifier = PhoneVerifier.getInstance();
        verifier.setListener(this);
        if (verifier.getUid() != null)
        {
            verifier.askAccessCode();
            return;
        }
        String phone = phoneEdit.getText().toString().trim();
        String country = (String) CountryCodeHelper.getInstance().getCountryCodes(this).get(countrySpinner.getSelectedItemPosition());
        if (StringUtils.isBlank(phone))
        {
            showNotice(String.format(getString(R.string.please_enter_name), getString(R.string.phone_number)));
            return;
        }
        if (!CountryCodeHelper.getInstance().isValidNumber(phone, country))
        {
            showNotice(getString(R.string.phonenum_may_be_incorrect));
            return;
        }
        phoneNumber = CountryCodeHelper.getInstance().formatE164(phone, country);
        verifyButton.setEnabled(false);
        // Without user and password the connection does not log in: its replies go to
        // PhoneVerifier, which reports the open connection as progress 0.
        SessionManager.isReconnecting = true;
        OGApplication.getInstance().getSessionState().reconnect(this, false, null, null);
    }

    /**
     * Sends the access code; its VERIFICATION_ACK sends the password and the details (onStop2).
     */
    void submitAccountDetails()
    {
        String code = passcodeEdit.getText().toString().trim();
        password = passwordEdit.getText().toString();
        email = emailEdit.getText().toString().trim();
        firstName = firstNameEdit.getText().toString().trim();
        lastName = lastNameEdit.getText().toString().trim();
        int error = 0;
        if (!Validators.isFourDigitCode(code))
            error = R.string.passcode_invalid;
        else if (!Validators.isAlphanumericPassword(password))
            error = R.string.invalid_password;
        else if (!Validators.isEmailAddress(email))
            error = R.string.invalid_email;
        else if (!Validators.isValidName(firstName) || !Validators.isValidName(lastName))
            error = R.string.invalid_name;
        if (error != 0)
        {
            showNotice(getString(error));
            return;
        }
        nextButton.setEnabled(false);
        checkEmailDomain(email);
        PhoneVerifier.getInstance().sendAccessCode(code);
    }

    /**
     * A domain that does not resolve only warns (EmailCheckListener); the sign-up goes on.
     */
    private void checkEmailDomain(final String address)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                final boolean resolvable = Validators.isEmailDomainResolvable(address);
                runOnUiThread(() -> emailCheck.onDnsLookup(resolvable));
            }
        }.start();
    }

    /**
     * Back to the phone number; from the phone number itself, back to the login screen.
     */
    void resetToPhoneEntry()
    {
        if (passcodeEnterLayout.getVisibility() != View.VISIBLE)
        {
            returnToLogin(false);
            return;
        }
        passcodeEnterLayout.setVisibility(View.GONE);
        phoneEntryLayout.setVisibility(View.VISIBLE);
        verifyButton.setEnabled(true);
    }

    /**
     * Ends the verification connection and forgets its UID, so the next request starts anew.
     */
    void cleanUpSession()
    {
        PhoneVerifier.getInstance().setListener(null);
        PhoneVerifier.getInstance().clearUid();
        SessionManager.isReconnecting = false;
        if (CommandSender.getInstance().getChannel() != null)
            CommandSender.getInstance().disconnect();
    }

    private void startCountdown()
    {
        cancelCountdown();
        resendButton.setEnabled(false);
        countdown = new CountDownTimer(RESEND_SECONDS * 1000L, 1000L)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                resendButton.setText(getString(R.string.resend_passcode_in, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish()
            {
                cancelCountdown();
            }
        }.start();
    }

    void cancelCountdown()
    {
        if (countdown != null)
            countdown.cancel();
        countdown = null;
        resendButton.setEnabled(true);
        resendButton.setText(R.string.resend_passcode);
    }

    private void returnToLogin(boolean autoSignIn)
    {
        Intent intent = new Intent(this, OGLoginActivity.class);
        intent.putExtra("AutoSignIn", autoSignIn);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void showNotice(String text)
    {
        DragonNotifier.createDialog(this, R.string.notic, text, R.string.ok, null).show();
    }

    void hideKeyboard(View view)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // PhoneVerifier calls the following on the connection's thread.

    /** 0: the connection is up (or a ping came back); -1: it was lost. */
    @Override
    public void onProgress(int progress)
    {
        if (progress == 0 && PhoneVerifier.getInstance().getUid() == null)
            PhoneVerifier.getInstance().sendNewUser(phoneNumber, Locale.getDefault().toString());
        else if (progress == -1)
            onError(-1);
    }

    /** AUTHORIZATION: the server knows the number and has sent the access code. */
    @Override
    public void onStateChanged(boolean connected)
    {
        PhoneVerifier.getInstance().startKeepAlive();
        runOnUiThread(() -> {
            phoneEntryLayout.setVisibility(View.GONE);
            passcodeEnterLayout.setVisibility(View.VISIBLE);
            startCountdown();
        });
    }

    /** VERIFICATION_ACK: the access code was right. */
    @Override
    public void onStop2()
    {
        PhoneVerifier.getInstance().sendPassword(password, email, firstName, lastName);
    }

    /** SET_PASSWORD: the account exists; the login screen signs in with it. */
    @Override
    public void onFinished(boolean success)
    {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("uname", phoneNumber)
                .putString("pwd", password).remove("signout").commit();
        runOnUiThread(() -> {
            cancelCountdown();
            cleanUpSession();
            DragonNotifier.showCustomToast(this, getString(R.string.sign_up_done), true);
            returnToLogin(true);
        });
    }

    @Override
    public void onError(final int errorCode)
    {
        runOnUiThread(() -> {
            // A refused number (no UID yet) or a lost connection starts over from the phone number.
            if (errorCode == -1 || PhoneVerifier.getInstance().getUid() == null)
            {
                cleanUpSession();
                passcodeEnterLayout.setVisibility(View.GONE);
                phoneEntryLayout.setVisibility(View.VISIBLE);
            }
            verifyButton.setEnabled(true);
            nextButton.setEnabled(true);
            showNotice(getString(R.string.phone_verify_failed, errorCode));
        });
    }

    @Override
    public void onMessage(String message)
    {
    }
}
