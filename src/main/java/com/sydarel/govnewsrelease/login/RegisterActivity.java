/*
 * Runs a sign-up screen where the user registers with either an 11-character phone number or an
 * email address, plus a six-character verification code and a password. The tabs call switchMode,
 * which swaps the visible account field, ends any running resend countdown and clears the code and
 * password. Asking for a code goes through NewsApi. A successful reply starts a one-second Handler
 * countdown and stores a CodeBody in PreferenceStore, which isValidCode later checks against the
 * account and a ten-minute window. Each text change re-runs hasInputErrors to set the sign-in
 * button's selected state, and submitting validates every field, crossfades to a progress view
 * and, on a non-null User, saves it and opens MainActivity.
 */
package com.sydarel.govnewsrelease.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.RightOutBaseAppCompatActivity;
import com.sydarel.govnewsrelease.bean.CodeBody;
import com.sydarel.govnewsrelease.bean.User;
import com.sydarel.govnewsrelease.bean.VerifyCode;
import com.sydarel.govnewsrelease.home.MainActivity;
import com.sydarel.govnewsrelease.http.NewsApi;
import com.sydarel.govnewsrelease.tools.PreferenceStore;
import com.sydarel.library.http.core.ResponseCallback;

/**
 * The activity acts as the TextWatcher for all four input fields, as the click listener for the
 * two tabs and the terms link, and as the listener for the register response.
 */
public class RegisterActivity extends RightOutBaseAppCompatActivity implements TextWatcher, View
        .OnClickListener, ResponseCallback
        .Listener<User> {

    /**
     * Launches this screen from the given activity, then passes that activity to
     * App.slideInFromRight after the launch.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RegisterActivity.class));
        App.slideInFromRight(activity);
    }

    /**
     * True while the phone tab is active; it picks which account field, validator and NewsApi call
     * every later step uses.
     */
    private boolean phoneMode;

    private TextInputLayout phoneInputLayout;
    private TextInputLayout emailInputLayout;
    private EditText phoneField;
    private EditText emailField;
    private EditText codeField;
    private EditText passwordField;
    private TextView signInButton;
    private CheckBox protocolCheckBox;
    private TextView protocolButton;
    private TextView getCodeButton;
    private TextView showPasswordToggle;

    private TextView phoneTab;
    private View phoneTabIndicator;
    private TextView emailTab;
    private View emailTabIndicator;

    /**
     * codeParent wraps the code row, while loginForm and loginProgress are the two views
     * showProgress crossfades between.
     */
    private View codeParent;
    private View loginForm;
    private View loginProgress;

    private void switchMode(boolean phone) {
        phoneMode = phone;
        if (phone) {
            phoneTab.setSelected(true);
            phoneTabIndicator.setSelected(true);
            emailTab.setSelected(false);
            emailTabIndicator.setSelected(false);

            phoneField.setVisibility(View.VISIBLE);
            codeParent.setVisibility(View.VISIBLE);
            emailField.setVisibility(View.GONE);
            phoneField.requestFocus();

            phoneInputLayout.setVisibility(View.VISIBLE);
            emailInputLayout.setVisibility(View.GONE);
        } else {
            phoneTab.setSelected(false);
            phoneTabIndicator.setSelected(false);
            emailTab.setSelected(true);
            emailTabIndicator.setSelected(true);

            phoneInputLayout.setVisibility(View.GONE);
            emailInputLayout.setVisibility(View.VISIBLE);

            phoneField.setVisibility(View.GONE);
            emailField.setVisibility(View.VISIBLE);
            emailField.requestFocus();
        }
        // Once a countdown has started, setting countdown to 0 and sending one immediate message
        // makes the handler show "0 秒", drop to -1, reset to 60 and deselect the get-code button.
        // Switching tabs therefore ends the wait at once rather than carrying it over to the other
        // account type.
        if (codeHandler != null) {
            countdown = 0;
            codeHandler.removeMessages(1);
            codeHandler.sendEmptyMessage(1);
        }
        // Only the code and password are wiped; the typed phone number or email stays in its
        // hidden field. Each setText fires afterTextChanged, so the sign-in button state is
        // recomputed.
        clearInputs();
    }

    private boolean isValidEmail(String email) {
        return email.matches("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
    }

    /**
     * Only the length is checked, so any 11-character string, digits or not, counts as a phone
     * number.
     */
    private boolean isValidPhone(String phone) {
        return phone.length() == 11;
    }

    // A register code was asked for this account less than ten minutes ago; the server checks the code.
    private boolean isValidCode() {
        // Type 1 is the value both send listeners save. The window is 10 * 60 * 1000 = 600,000 ms,
        // so a code stored at time T is accepted until T + 599,999 ms. The account field must
        // already hold the current input, which attemptRegister sets before calling this.
        CodeBody body = PreferenceStore.getCodeBody();
        return body != null
                && body.getType() == 1
                && !TextUtils.isEmpty(account)
                && account.equals(body.getAccount())
                && System.currentTimeMillis() - body.getTimeMillis() < 10 * 60 * 1000;
    }

    /**
     * Six or more characters, counted after the caller's trim.
     */
    private boolean isPasswordLengthValid(String password) {
        return password.length() >= 6;
    }

    /**
     * Rejects passwords made only of ASCII letters or only of digits. The digit pattern uses *, so
     * it also matches the empty string. Thus "", "abcdef" and "123456" all fail here, while
     * "abc123" passes.
     */
    private boolean isValidPasswordType(String password) {
        return !password.matches("^[A-Za-z]+$")
                && !password.matches("^[0-9]*$");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is switched at once and set again in onAnimationEnd. Alpha runs to 0 when
            // progress is shown and back to 1 when it is hidden.
            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
            loginForm.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            loginProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            loginProgress.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loginProgress.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            loginProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns the password to masked mode with the toggle unselected and labelled "显示", the same
     * state the toggle's listener treats as hidden.
     */
    private void clearInputs() {
        codeField.setText("");
        passwordField.setText("");
        passwordField.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        showPasswordToggle.setSelected(false);
        showPasswordToggle.setText("显示");
    }

    /**
     * Validates only the active account field before asking for a code. For email it only checks
     * for an "@", a weaker test than isValidEmail at submit.
     */
    private void requestVerifyCode() {
        phoneField.setError(null);
        View focusView = null;
        boolean cancel = false;
        String phone = phoneField.getText().toString().trim();
        String mail = emailField.getText().toString().trim();

        if (phoneMode) {
            if (TextUtils.isEmpty(phone)) {
                phoneField.setError(getString(R.string.error_field_required));
                focusView = phoneField;
                cancel = true;
            } else if (!isValidPhone(phone)) {
                phoneField.setError(getString(R.string.error_invalid_phone));
                focusView = phoneField;
                cancel = true;
            }
        } else {
            if (TextUtils.isEmpty(mail)) {
                emailField.setError(getString(R.string.error_field_required));
                focusView = emailField;
                cancel = true;
            } else if (!mail.contains("@")) {
                emailField.setError(getString(R.string.error_invalid_email));
                focusView = emailField;
                cancel = true;
            }
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // A selected button marks a request in flight: the click listener ignores taps while
            // it is selected. It is cleared by a failed send or by the end of the countdown.
            getCodeButton.setSelected(true);
            if (phoneMode) {
                // The account is recorded before the call because the listeners read it when the
                // reply arrives, to tag the saved CodeBody.
                account = phone;
                NewsApi.sendSms(new SmsListener(), "1", phone);
            } else {
                account = mail;
                NewsApi.sendEmail(new EmailListener(), mail, "1");
            }
        }
    }

    private void attemptRegister() {
        // The terms box must be ticked first; otherwise only a toast shows and no field is
        // checked.
        if (!protocolCheckBox.isChecked()) {
            Toast.makeText(this, "请先阅读条款...", Toast.LENGTH_SHORT).show();
            return;
        }
        passwordField.setError(null);
        codeField.setError(null);

        View focusView = null;
        boolean cancel = false;

        String password = passwordField.getText().toString().trim();
        String code = codeField.getText().toString().trim();
        String phone = null;
        String mail;

        if (phoneMode) {
            phoneField.setError(null);
            phone = phoneField.getText().toString().trim();
            account = phone;
            mail = null;
        } else {
            emailField.setError(null);
            mail = emailField.getText().toString().trim();
            account = mail;
        }

        // The length error applies only to a non-empty password. An empty one falls through to
        // isValidPasswordType, which reports it as a type error.
        if (!TextUtils.isEmpty(password) && !isPasswordLengthValid(password)) {
            passwordField.setError(getString(R.string.error_invalid_password));
            focusView = passwordField;
            cancel = true;
        } else if (!isValidPasswordType(password)) {
            passwordField.setError(getString(R.string
                    .error_invalid_password_type));
            focusView = passwordField;
            cancel = true;
        }

        // Checks run in the order password, code, then account, and each failure overwrites
        // focusView. Focus therefore lands on the last failing field, so a bad phone number takes
        // focus over a bad code.
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            codeField.setError(getString(R.string.error_field_required));
            focusView = codeField;
            cancel = true;
        } else if (!isValidCode()) {
            codeField.setError(getString(R.string.error_invalid_code));
            focusView = codeField;
            cancel = true;
        }

        if (phoneMode) {
            if (TextUtils.isEmpty(phone)) {
                phoneField.setError(getString(R.string.error_field_required));
                focusView = phoneField;
                cancel = true;
            } else if (!isValidPhone(phone)) {
                phoneField.setError(getString(R.string.error_invalid_phone));
                focusView = phoneField;
                cancel = true;
            }
        } else {
            if (TextUtils.isEmpty(mail)) {
                emailField.setError(getString(R.string.error_field_required));
                focusView = emailField;
                cancel = true;
            } else if (!isValidEmail(mail)) {
                emailField.setError(getString(R.string.error_invalid_email));
                focusView = emailField;
                cancel = true;
            }
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // The password and the account used are kept in fields so onSuccess can copy them onto
            // the returned User. The code goes straight to NewsApi.
            showProgress(true);
            this.password = password;
            if (phoneMode) {
                mobile = phone;
                NewsApi.registerByMobile(this, "YOUR_APP_ID", phone,
                        password, code, "nonceStr");
            } else {
                email = mail;
                NewsApi.register(this, "YOUR_APP_ID", mail, password,
                        code, "nonceStr");
            }
        }
    }

    /**
     * Seconds left on the resend wait. It is 60 between countdowns, and the handler restores that
     * value.
     */
    private int countdown = 60;

    // Counts the "get code" button down once per second, then re-enables it.
    private void startCountdown() {
        // The handler is created lazily on the first successful send and reused after that.
        if (codeHandler == null) {
            codeHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Each message shows the current value, decrements it, and reposts after 1000
                    // ms while the value is still >= 0. From 60 this shows 60 down to 1, one
                    // second apart. The message that would show 0 drops the value to -1 and
                    // restores the button label, about 60 s after the start.
                    if (getCodeButton != null) {
                        getCodeButton.setText(countdown + " 秒");
                    }
                    countdown--;
                    if (countdown >= 0) {
                        sendEmptyMessageDelayed(1, 1000);
                    } else {
                        countdown = 60;
                        getCodeButton.setSelected(false);
                        getCodeButton.setText("获取验证码");
                    }
                }
            };
        }

        codeHandler.sendEmptyMessage(1);
    }

    /**
     * Only message code 1 is used. The handler is created by startCountdown and its messages are
     * cancelled in switchMode and onDestroy.
     */
    private Handler codeHandler;

    /**
     * Runs on every keystroke. As a side effect it clears and re-sets field errors and refreshes
     * the account field. It checks only the password rules and a six-character code, not the
     * account field or the stored code, so attemptRegister can still reject when this reports
     * none.
     */
    private boolean hasInputErrors() {
        boolean cancel = false;

        passwordField.setError(null);
        codeField.setError(null);

        String password = passwordField.getText().toString().trim();
        String code = codeField.getText().toString().trim();

        if (phoneMode) {
            phoneField.setError(null);
            account = phoneField.getText().toString().trim();
        } else {
            emailField.setError(null);
            account = emailField.getText().toString().trim();
        }

        if (!TextUtils.isEmpty(password) && !isPasswordLengthValid(password)) {
            passwordField.setError(getString(R.string.error_invalid_password));
            cancel = true;
        } else if (!isValidPasswordType(password)) {
            passwordField.setError(getString(R.string
                    .error_invalid_password_type));
            cancel = true;
        }

        if (TextUtils.isEmpty(code) || code.length() != 6) {
            codeField.setError(getString(R.string.error_field_required));
            cancel = true;
        }

        return cancel;
    }

    /**
     * account holds the target of the current request or check. email, mobile and password hold
     * what the last submitted registration used.
     */
    private String account, email, mobile, password;

    @Override
    public void onSuccess(User user) {
        showProgress(false);
        if (user != null) {

            user.setEmail(email);
            user.setMobile(mobile);
            user.setPassword(password);

            App.currentUser = user;

            PreferenceStore.saveEmail(email);
            PreferenceStore.savePhone(mobile);
            PreferenceStore.savePassword(password);

            MainActivity.start(this);
            finish();
        }
    }

    @Override
    public void onError2(String msg) {
        // The form is restored before the message is shown as a long toast.
        showProgress(false);
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Required by TextWatcher; only afterTextChanged does any work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int
            after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int
            count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The selected state only changes how the button looks; its click listener calls
        // attemptRegister either way.
        signInButton.setSelected(!hasInputErrors());
    }

    @Override
    public void onClick(View v) {
        // Only the two tabs and the terms link come here; the other buttons have their own
        // listeners.
        switch (v.getId()) {
            case R.id.register_tab_phone:
                switchMode(true);
                break;
            case R.id.register_tab_email:
                switchMode(false);
                break;
            case R.id.register_action_protocol:
                ProtocolActivity.start(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        phoneInputLayout = (TextInputLayout) findViewById(R.id
                .register_phone_input_layout);
        emailInputLayout = (TextInputLayout) findViewById(R.id
                .register_email_input_layout);
        phoneField = (EditText) findViewById(R.id.register_phone);
        emailField = (EditText) findViewById(R.id.register_email);
        codeField = (EditText) findViewById(R.id.register_code);

        passwordField = (EditText) findViewById(R.id.register_password);
        passwordField.setOnEditorActionListener(new TextView
                .OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent
                    keyEvent) {
                // Submits from the keyboard on the R.id.login action or on IME_NULL, which an
                // Enter key press reports.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptRegister();
                    return true;
                }
                return false;
            }
        });

        emailField.addTextChangedListener(this);
        phoneField.addTextChangedListener(this);
        codeField.addTextChangedListener(this);
        passwordField.addTextChangedListener(this);

        signInButton = (TextView) findViewById(R.id.email_sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                attemptRegister();
            }
        });

        loginForm = findViewById(R.id.email_login_form);
        loginProgress = findViewById(R.id.login_progress);

        phoneTab = (TextView) findViewById(R.id.register_tab_phone);
        phoneTabIndicator = findViewById(R.id.register_tab_phone_indicator);
        emailTab = (TextView) findViewById(R.id.register_tab_email);
        emailTabIndicator = findViewById(R.id.register_tab_email_indicator);
        protocolButton = (TextView) findViewById(R.id.register_action_protocol);
        protocolCheckBox = (CheckBox) findViewById(R.id.protocol);
        showPasswordToggle = (TextView) findViewById(R.id.show_password);
        showPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the password is shown in plain text. Each tap flips the label and
                // the transformation together.
                if (showPasswordToggle.isSelected()) {
                    showPasswordToggle.setSelected(false);
                    showPasswordToggle.setText("显示");
                    passwordField.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                } else {
                    showPasswordToggle.setSelected(true);
                    showPasswordToggle.setText("隐藏");
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }
            }
        });
        codeParent = findViewById(R.id.register_code_parent);
        getCodeButton = (TextView) findViewById(R.id.get_code);
        // The get-code listener is attached only if that view exists in the layout.
        if (getCodeButton != null) {
            getCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!getCodeButton.isSelected()) {
                        requestVerifyCode();
                    }
                }
            });
        }
        phoneTab.setOnClickListener(this);
        emailTab.setOnClickListener(this);
        protocolButton.setOnClickListener(this);

        // Starts in phone mode. codeHandler is still null here, so only the tab views and inputs
        // are set up.
        switchMode(true);
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are dropped so the handler stops reposting once the activity is destroyed.
        if (codeHandler != null) {
            codeHandler.removeMessages(1);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles the reply to an SMS code request. A "Success" status starts the countdown and saves
     * a type-1 CodeBody with the returned code, the current time in ms and the account current
     * when the reply arrives.
     */
    private class SmsListener implements ResponseCallback.Listener<VerifyCode> {

        @Override
        public void onSuccess(VerifyCode data) {
            if (data.getReturnstatus().equals("Success")) {
                startCountdown();
                final String code = data.getVerifCode();
                PreferenceStore.saveCodeBody(new CodeBody(1, code, System
                        .currentTimeMillis(), account));
                Toast.makeText(RegisterActivity.this, "已发送", Toast
                        .LENGTH_SHORT).show();
            } else {
                // Any other status re-enables the button without a toast or a countdown.
                getCodeButton.setSelected(false);
            }
        }

        @Override
        public void onError2(String msg) {
            // A failed request also re-enables the button so the user can retry at once.
            getCodeButton.setSelected(false);
            Toast.makeText(RegisterActivity.this, "发送失败", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Handles emailed codes the same way SmsListener handles SMS codes, so isValidCode treats both
     * kinds alike.
     */
    private class EmailListener implements ResponseCallback.Listener<VerifyCode> {
        @Override
        public void onSuccess(VerifyCode data) {
            if (data.getReturnstatus().equals("Success")) {
                startCountdown();
                final String code = data.getVerifCode();
                PreferenceStore.saveCodeBody(new CodeBody(1, code, System
                        .currentTimeMillis(), account));
                Toast.makeText(RegisterActivity.this, "已发送", Toast
                        .LENGTH_SHORT).show();
            } else {
                getCodeButton.setSelected(false);
            }
        }

        @Override
        public void onError2(String msg) {
            getCodeButton.setSelected(false);
            Toast.makeText(RegisterActivity.this, "发送失败", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
