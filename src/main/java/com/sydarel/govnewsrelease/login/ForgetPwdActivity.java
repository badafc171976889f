/*
 * Screen for resetting a forgotten password by phone or email. The user first asks for a
 * verification code: requestVerifyCode checks the account and sends an SMS or email request with
 * this activity as the callback, and onSuccess stores the returned code with the account and time,
 * then starts a 60-second countdown on the code button. attemptReset then checks the password,
 * code and account, tests the stored code record through isVerifyCodeValid, and calls the phone or
 * email reset API. The account field and the code button's selected state are shared by these
 * steps; while the button is selected, new code requests are blocked. A successful reset clears
 * stored login data and opens LoginActivity.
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
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.RightOutBaseAppCompatActivity;
import com.sydarel.govnewsrelease.bean.CodeBody;
import com.sydarel.govnewsrelease.bean.User;
import com.sydarel.govnewsrelease.bean.VerifyCode;
import com.sydarel.govnewsrelease.http.NewsApi;
import com.sydarel.govnewsrelease.tools.PreferenceStore;
import com.sydarel.library.http.core.ResponseCallback;

/**
 * Acts as the listener for verification-code requests; the reset requests use their own anonymous
 * listeners.
 */
public class ForgetPwdActivity extends RightOutBaseAppCompatActivity implements ResponseCallback.Listener<VerifyCode> {

    // UI references.
    private EditText codeField, accountField;
    private EditText passwordField;
    /**
     * Holds the account last read by requestVerifyCode or attemptReset; it is saved with the code
     * record and compared against that record in isVerifyCodeValid.
     */
    private String account;
    private String pendingPassword;
    /**
     * Derived from whether the account contains '@': without it the account is treated as a phone
     * number, which selects SMS and the phone reset API.
     */
    boolean isPhoneAccount;
    private View formView;
    private View progressView;
    private TextView getCodeButton;
    /**
     * Created on each successful code request; onDestroy removes its pending ticks.
     */
    private Handler countdownHandler;
    /**
     * Next value the countdown shows; it is reset to 60 when the countdown ends.
     */
    private int countdownSeconds = 60;

    /**
     * Opens this screen from launcherActivity and applies the slide-in-from-right transition.
     */
    public static void start(Activity launcherActivity) {
        launcherActivity.startActivity(new Intent(launcherActivity, ForgetPwdActivity.class));
        App.slideInFromRight(launcherActivity);
    }

    /**
     * Shows the progress UI and hides the form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set before the fade and set again when the fade ends, so each view
            // finishes in the state that matches show.
            formView.setVisibility(show ? View.GONE : View.VISIBLE);
            formView.animate()
                    .setDuration(shortAnimTime)
                    .alpha(show ? 0 : 1)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            formView.setVisibility(show ? View.GONE : View.VISIBLE);
                        }
                    });

            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            progressView.animate()
                    .setDuration(shortAnimTime)
                    .alpha(show ? 1 : 0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                        }
                    });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            formView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    // A reset code must have been asked for the same account less than ten minutes ago; the
    // server checks the code itself.
    private boolean isVerifyCodeValid() {
        CodeBody savedCodeBody = PreferenceStore.getCodeBody();
        // Type 2 is the value onSuccess saves for codes requested from this screen.
        if (savedCodeBody == null || savedCodeBody.getType() != 2) return false;
        if (TextUtils.isEmpty(account)
                || !account.equals(savedCodeBody.getAccount())) return false;
        // 10 * 60 * 1000 = 600000 ms; a code saved at time t is rejected from t + 600000 onward.
        if (System.currentTimeMillis() - savedCodeBody.getTimeMillis() >= 10 * 60 * 1000) return false;
        return true;
    }

    private boolean isEmailValid(String email) {
        // Whitespace around the address is allowed. For example, "a.b@x-y.com" matches as "a",
        // ".b", "@x", "-y", ".com".
        return email.matches("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
    }

    private boolean isPhoneValid(String phone) {
        // Only the length is checked, so any 11 characters without '@' pass.
        return phone.length() == 11;
    }

    private boolean isPasswordLongEnough(String password) {
        // The password needs at least six characters: "abc12" fails and "abc123" passes.
        return password.length() >= 6;
    }

    private boolean isPasswordComplex(String password) {
            // Rejects passwords made only of letters or only of digits. The digit pattern also
            // matches the empty string, so "" counts as not complex. "abc123" passes; "123456" and
            // "abcdef" fail.
            return !(password.matches("^[A-Za-z]+$") //字母
                    || password.matches("^[0-9]*$"));// 数字
    }

    private void requestVerifyCode() {
        boolean cancel = false;
        View focusView = null;

        // Stored in the field so that onSuccess can save it with the returned code.
        account = accountField.getText().toString().trim();

        // An empty account contains no '@', so it also goes through the phone check below and ends
        // with the invalid-phone message.
        if (TextUtils.isEmpty(account)) {
            accountField.setError(getString(R.string.error_field_required));
            focusView = accountField;
            cancel = true;
        }

        if (account.contains("@")) {
            isPhoneAccount = false;
        } else {
            isPhoneAccount = true;
        }

        if (isPhoneAccount) {
            if (!isPhoneValid(account)) {
                accountField.setError(getString(R.string.error_invalid_phone));
                focusView = accountField;
                cancel = true;
            }
        } else {
            // Check for a valid email address.
            if (TextUtils.isEmpty(account)) {
                accountField.setError(getString(R.string.error_field_required));
                focusView = accountField;
                cancel = true;
            } else if (!isEmailValid(account)) {
                accountField.setError(getString(R.string.error_invalid_email));
                focusView = accountField;
                cancel = true;
            }
        }

        if (cancel) {
            // There was an error; don't send the request and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // The button is selected before the request goes out, which blocks repeat taps until
            // onSuccess or onError2 unselects it or the countdown ends.
            getCodeButton.setSelected(true);
            if (isPhoneAccount) {
                // Passes "2", the same value as the CodeBody type that onSuccess saves and
                // isVerifyCodeValid checks.
                NewsApi.sendSms(this, "2", account);
            } else {
                NewsApi.sendEmail(this, account, "2");
            }
        }
    }

    private void attemptReset() {
        boolean cancel = false;
        View focusView = null;

        // Reset errors.
        codeField.setError(null);
        passwordField.setError(null);

        String password = passwordField.getText().toString().trim();
        String code = codeField.getText().toString().trim();

        // Replaces the account read when the code was requested, so isVerifyCodeValid fails if the
        // user changed the account after asking for a code.
        String account = accountField.getText().toString().trim();
        this.account = account;
        // Returns without setting focus and without running the other checks.
        if (TextUtils.isEmpty(account)) {
            accountField.setError("账号不能不能为空");
            return;
        }
        if (account.contains("@")) {
            isPhoneAccount = false;
        } else {
            isPhoneAccount = true;
        }

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !isPasswordLongEnough(password)) {
            passwordField.setError(getString(R.string.error_invalid_password));
            focusView = passwordField;
            cancel = true;
        } else if (!isPasswordComplex(password)) {
            passwordField.setError(getString(R.string.error_invalid_password_type));
            focusView = passwordField;
            cancel = true;
        }

        // The code must be exactly six characters before the stored record is checked.
        if (TextUtils.isEmpty(code)
                || code.length() != 6) {
            codeField.setError(getString(R.string.error_field_required));
            focusView = codeField;
            cancel = true;
        } else if (!isVerifyCodeValid()) {
            codeField.setError(getString(R.string.error_invalid_code));
            focusView = codeField;
            cancel = true;
        }

        // Each failing check overwrites focusView, so focus goes to the last failing field in the
        // order password, code, account.
        if (isPhoneAccount) {
            if (!isPhoneValid(account)) {
                accountField.setError(getString(R.string.error_invalid_phone));
                focusView = accountField;
                cancel = true;
            }
        } else {
            // Check for a valid email address.
            if (TextUtils.isEmpty(account)) {
                accountField.setError(getString(R.string.error_field_required));
                focusView = accountField;
                cancel = true;
            } else if (!isEmailValid(account)) {
                accountField.setError(getString(R.string.error_invalid_email));
                focusView = accountField;
                cancel = true;
            }
        }

        if (cancel) {
            // There was an error; don't attempt the reset and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner and send the reset request.
            showProgress(true);
            pendingPassword = password;
            if (isPhoneAccount) {
                // On success the user is sent to the login screen; on error the message is shown
                // and the form comes back.
                NewsApi.resetPassword(
                        new ResponseCallback.Listener<User>() {
                            @Override
                            public void onSuccess(User user) {
                                App.showToast(ForgetPwdActivity.this, "重置成功");
                                showProgress(false);
                                goToLogin();
                            }

                            @Override
                            public void onError2(String error) {
                                App.showToast(ForgetPwdActivity.this, error);
                                showProgress(false);
                            }
                        },
                        account,
                        password,
                        code,
                        "nonce"
                );
            }else{
                NewsApi.resetPasswordByEmail(
                        new ResponseCallback.Listener<User>() {
                            @Override
                            public void onSuccess(User user) {
                                App.showToast(ForgetPwdActivity.this, "重置成功");
                                showProgress(false);
                                goToLogin();
                            }

                            @Override
                            public void onError2(String error) {
                                App.showToast(ForgetPwdActivity.this, error);
                                showProgress(false);
                            }
                        },
                        account,
                        password,
                        code,
                        "nonce"
                );
            }
        }
    }

    /**
     * Starts the login screen first, then clears third-party login info and the saved password.
     * App.currentUser is cleared and this screen finishes only when savePassword returns true.
     */
    private void goToLogin() {
        LoginActivity.start(ForgetPwdActivity.this);
        PreferenceStore.saveLoginInfo(false, null, null);
        if (PreferenceStore.savePassword("")) {
            App.currentUser = null;
            finish();
        }
    }

    private void startCountdown() {
        // A Handler built with no Looper binds to the looper of the thread that calls
        // startCountdown, and each tick runs on that thread.
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getCodeButton != null) {
                    // Trace: the first tick shows "60 秒" and leaves 59. The tick that shows "0 秒"
                    // leaves -1, which ends the countdown. That makes 61 ticks, one second apart.
                    getCodeButton.setText(countdownSeconds + " 秒");
                }
                countdownSeconds--;
                if (countdownSeconds >= 0) {
                    sendEmptyMessageDelayed(1, 1000);
                } else {
                    // Resetting to 60 and unselecting the button lets the next tap request a new
                    // code.
                    countdownSeconds = 60;
                    getCodeButton.setSelected(false);
                    getCodeButton.setText("获取验证码");
                }
            }
        };
        countdownHandler.sendEmptyMessage(1);
    }

    @Override
    public void onSuccess(VerifyCode verifyCode) {
        // Only a "Success" status stores the code. It is saved with type 2, the current time and
        // the account so that isVerifyCodeValid can check it later.
        if (verifyCode.getReturnstatus().equals("Success")) {
            String code = verifyCode.getVerifCode();
            PreferenceStore.saveCodeBody(new CodeBody(2, code, System.currentTimeMillis(), account));
            startCountdown();
            Toast.makeText(this, "已发送", Toast.LENGTH_SHORT).show();
        } else {
            // Unselecting the button allows another request.
            getCodeButton.setSelected(false);
            Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError2(String error) {
        // A failed request also unselects the code button so the user can try again.
        getCodeButton.setSelected(false);
        Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Set up the form.
        codeField = (EditText) findViewById(R.id.register_code);
        accountField = (EditText) findViewById(R.id.account);
        passwordField = (EditText) findViewById(R.id.register_password);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Either the keyboard's login action or IME_NULL (Enter on a hardware keyboard)
                // submits the reset.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptReset();
                    return true;
                }
                return false;
            }
        });

        TextView signInButton = (TextView) findViewById(R.id.email_sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptReset();
            }
        });


        formView = findViewById(R.id.email_login_form);
        progressView = findViewById(R.id.login_progress);

        final TextView showPasswordView = (TextView) findViewById(R.id.show_password);
        showPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state records whether the password is shown; the transformation
                // method switches between masked and plain text.
                if (showPasswordView.isSelected()) {
                    showPasswordView.setSelected(false);
                    showPasswordView.setText("显示");
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    showPasswordView.setSelected(true);
                    showPasswordView.setText("隐藏");
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

            }
        });

        getCodeButton = (TextView) findViewById(R.id.get_code);
        if (getCodeButton != null) {
            getCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while the button is selected, that is, while a request is
                    // pending or the countdown is running.
                    if (!getCodeButton.isSelected()) {
                        requestVerifyCode();
                    }
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        // Removing pending ticks stops the countdown from updating the button after the activity
        // is destroyed.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(1);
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

}
