package com.ralvovo.dragon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.AccountStore;
import com.ralvovo.command.CommandSender;
import com.ralvovo.command.SessionManager;
import com.ralvovo.util.RelengConfig;

import org.apache.commons.lang.StringUtils;

/**
 * The launcher: signs in with user name (phone number) and password. Results come back through
 * LoginConnectionListener; a first failure retries once against the slave server. It is a plain
 * Activity, not a BaseActivity, so only its own connection listener reports on it.
 */
public class OGLoginActivity extends Activity
{
    private static final String TAG = OGLoginActivity.class.getSimpleName();

    EditText usernameEdit;
    EditText passwordEdit;
    ToggleButton signInButton;
    Button forgotPasswordButton;
    ProgressBar progressBar;
    boolean signingIn = false;
    private boolean autoSignIn;
    private LoginConnectionListener connectionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        usernameEdit = (EditText) findViewById(R.id.login_username);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        signInButton = (ToggleButton) findViewById(R.id.login_sign_in);
        forgotPasswordButton = (Button) findViewById(R.id.login_forgot_password);
        progressBar = (ProgressBar) findViewById(R.id.login_progress);

        findViewById(R.id.login_root).setOnTouchListener(new LoginTouchListener(this));
        usernameEdit.setOnEditorActionListener(new LoginEditorNoOpListener(this));
        usernameEdit.setOnFocusChangeListener(new LoginFieldFocusListener(this));
        passwordEdit.setOnEditorActionListener(new LoginEditorActionListener(this));
        passwordEdit.setOnFocusChangeListener(new LoginFocusListener(this));
        forgotPasswordButton.setOnClickListener(new LoginButtonClickListener(this));
        View settings = findViewById(R.id.login_settings);
        settings.setOnClickListener(new LoginClickListener(this));
        // The server settings are for development builds only.
        settings.setVisibility(RelengConfig.getInstance().isReleaseBuild() ? View.GONE : View.VISIBLE);

        connectionListener = new LoginConnectionListener(this);

        // The stored account signs in by itself, unless the user signed out or the settings
        // screen sent us back with "AutoSignIn" false.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String uname = prefs.getString("uname", null);
        String pwd = prefs.getString("pwd", null);
        if (uname != null)
            usernameEdit.setText(uname);
        autoSignIn = getIntent().getBooleanExtra("AutoSignIn", true) && !prefs.getBoolean("signout", false)
                && StringUtils.isNotBlank(uname) && StringUtils.isNotBlank(pwd);
        if (autoSignIn)
            passwordEdit.setText(pwd);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        CommandSender.getInstance().addListener(TAG, connectionListener);
        // The app is in the foreground from here on; a connect that succeeds while it is not is
        // dropped again (ConnStateAdapter.onSuccess).
        SessionManager session = OGApplication.getInstance().getSessionState();
        if (session.setForeground(true))
            session.startAnnouncement(this);
        if (!signingIn)
        {
            setInputEnabled(true);
            setButtonsEnabled(true);
        }
        if (autoSignIn)
        {
            autoSignIn = false;
            retryLogin();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        CommandSender.getInstance().removeListener(TAG);
        runOnUiThread(new ClearActivityRunnable(this));
    }

    /**
     * The sign-in button (android:onClick in the layout).
     */
    public void onSignIn(View view)
    {
        hideKeyboard(view);
        retryLogin();
    }

    /**
     * A new sign-in from the user: refuses an empty field, then connects.
     */
    void retryLogin()
    {
        if (signingIn)
        {
            setButtonsChecked(true);
            return;
        }
        String user = usernameEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString();
        if (StringUtils.isBlank(user) || StringUtils.isBlank(pwd))
        {
            setButtonsChecked(false);
            String field = getString(StringUtils.isBlank(user) ? R.string.username : R.string.password);
            AlertDialog dialog = DragonNotifier.createDialog(this, R.string.notic,
                    String.format(getString(R.string.please_enter_name), field), R.string.ok, null);
            dialog.setOnDismissListener(new LoginDismissListener(this));
            dialog.show();
            return;
        }
        signingIn = true;
        progressBar.setVisibility(View.VISIBLE);
        setButtonsChecked(true);
        doLogin();
    }

    /**
     * Connects with the entered account; SessionManager.isPending picks the slave server (the
     * retry of LoginReconnectTask).
     */
    void doLogin()
    {
        String user = usernameEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString();
        AccountStore.getInstance().connect(this, user, pwd);
    }

    /**
     * Called on a successful sign-in, off the UI thread: opens the home screen (ConnStateAdapter
     * has already opened it after a first sign-in, counter 1) and leaves the login screen.
     */
    void refreshUi()
    {
        SessionManager session = OGApplication.getInstance().getSessionState();
        if (!(session.counter == 1 && !session.isBusy))
        {
            Intent intent = new Intent(this, OGFamilyAppActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    /**
     * resetButtons (after a success) also disables the buttons and the input fields.
     */
    void hideProgressBar(boolean resetButtons)
    {
        runOnUiThread(new LoginHideRunnable(this, resetButtons));
    }

    void setInputEnabled(boolean enabled)
    {
        usernameEdit.setEnabled(enabled);
        passwordEdit.setEnabled(enabled);
    }

    void setButtonsEnabled(boolean enabled)
    {
        signInButton.setEnabled(enabled);
        forgotPasswordButton.setEnabled(enabled);
    }

    /**
     * The sign-in button stays pressed while a sign-in runs.
     */
    void setButtonsChecked(boolean checked)
    {
        signInButton.setChecked(checked);
    }

    void openForgotPassword()
    {
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        intent.putExtra("username", usernameEdit.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * The sign-up button (android:onClick in the layout): phone verification.
     */
    public void onSignUp(View view)
    {
        startActivity(new Intent(this, OGPhoneVerifyActivity.class));
    }

    /**
     * Opens the server settings; development builds only.
     */
    void openNetworkLog()
    {
        Intent intent = new Intent(this, OGConfigurationActivity.class);
        intent.putExtra("FromLogin", true);
        startActivity(intent);
    }

    void hideKeyboard(View view)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
