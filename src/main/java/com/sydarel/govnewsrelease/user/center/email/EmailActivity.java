/*
 * Lets the signed-in user bind a new email address in two steps: first request a verification code
 * for the typed address, then submit the address with that code. requestVerifyCode sends the
 * address through NewsApi.sendEmail. On success it saves the returned code in PreferenceStore as a
 * type-3 record with the send time and address, and starts a 60-second countdown on the code
 * button. submitEmailChange checks the address and code against that record, then calls
 * NewsApi.updateUser with this activity as listener. onSuccess copies the new address into
 * App.currentUser and preferences and moves on to EmailEndActivity. pendingAccount is shared by
 * both steps and is overwritten by each one.
 */
package com.sydarel.govnewsrelease.user.center.email;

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
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.bean.BlankBean;
import com.sydarel.govnewsrelease.bean.CodeBody;
import com.sydarel.govnewsrelease.bean.VerifyCode;
import com.sydarel.govnewsrelease.crypto.CallbackFactory;
import com.sydarel.govnewsrelease.http.NewsApi;
import com.sydarel.govnewsrelease.tools.PreferenceStore;
import com.sydarel.library.http.core.ResponseCallback;

public class EmailActivity extends AppCompatActivity implements
        ResponseCallback.Listener<BlankBean> {

    /**
     * Address of the latest code request or submit; isCodeValid compares it with the account in
     * the stored record.
     */
    private String pendingAccount;
    /**
     * Set only just before updateUser, so onSuccess stores exactly the address that was sent to
     * the server.
     */
    private String pendingEmail;

    private boolean emailEmpty;

    private EditText emailField;
    private EditText codeField;
    private TextView oldEmailText;
    private View progressView;
    private View formView;

    /**
     * Its selected state works as a busy flag: the click listener in onCreate ignores taps while
     * it is selected, so no second code can be requested during a send or countdown.
     */
    TextView getCodeButton;
    private TextView submitButton;
    /**
     * Seconds shown on the code button; startCountdown counts it down and puts it back to 60 when
     * done.
     */
    private int countdown = 60;
    private Handler countdownHandler;

    public static void start(Activity activity) {
        Intent i = new Intent(activity, EmailActivity.class);
        activity.startActivity(i);
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set before the fade and again in onAnimationEnd, so each view ends in
            // the state that show asks for once its fade finishes.
            formView.setVisibility(show ? View.GONE : View.VISIBLE);
            formView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    formView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            progressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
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

    // A code was asked for this address less than ten minutes ago; the server checks the code.
    private boolean isCodeValid() {
        CodeBody codeBody = PreferenceStore.getCodeBody();

        // Type 3 marks records saved by this email flow, so a type-4 phone record fails here.
        // Example: a code saved at time T passes until T + 599,999 ms and fails from T + 600,000
        // ms (10 * 60 * 1000).
        return codeBody != null
                && codeBody.getType() == 3
                && !TextUtils.isEmpty(pendingAccount)
                && pendingAccount.equals(codeBody.getAccount())
                && (System.currentTimeMillis() - codeBody.getTimeMillis() < 10 * 60 * 1000);
    }

    private boolean isEmailValid(String email) {
        return email.matches("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
    }

    private void requestVerifyCode() {
        // Store values at the time of the request.
        String email = emailField.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // Only empty input and a missing @ are rejected here; the full isEmailValid pattern is
        // applied only at submit.
        if (TextUtils.isEmpty(email)) {
            emailField.setError(getString(R.string.error_field_required));
            focusView = emailField;
            cancel = true;
        } else if (!email.contains("@")) {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the first form field with an error.
            focusView.requestFocus();
        } else {
            // Marks the button busy before the request goes out; the non-success branch and
            // onError2 below clear it again.
            getCodeButton.setSelected(true);

            pendingAccount = email;
            // The last two arguments are the address and the type string "3".
            NewsApi.sendEmail(new ResponseCallback.Listener<VerifyCode>() {
                @Override
                public void onSuccess(VerifyCode verifyCode) {
                    // Any returnstatus other than "Success" frees the button, with no countdown
                    // and no message.
                    if (verifyCode.getReturnstatus().equals("Success")) {
                        String code = verifyCode.getVerifCode();
                        // isCodeValid later reads the type, time and account of this record; the
                        // code itself is kept with them.
                        CodeBody codeBody = new CodeBody(3, code, System.currentTimeMillis(), pendingAccount);
                        PreferenceStore.saveCodeBody(codeBody);
                        startCountdown();
                        Toast.makeText(EmailActivity.this, "已发送", Toast.LENGTH_SHORT).show();
                    } else {
                        getCodeButton.setSelected(false);
                    }
                }

                @Override
                public void onError2(String error) {
                    getCodeButton.setSelected(false);
                    App.logDebug(error + "---getVerify---onError");
                    Toast.makeText(EmailActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                }
            }, email, "3");
        }
    }

    /**
     * Ticks through self-posted what=1 messages, the first one at once and then one per second.
     * Starting from 60, the button shows 60 down to 0. The next decrement gives -1, which resets
     * countdown to 60 and frees the button: 61 ticks in all.
     */
    private void startCountdown() {
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getCodeButton != null) {
                    getCodeButton.setText(countdown + " 秒");
                }

                countdown--;

                if (countdown >= 0) {
                    sendEmptyMessageDelayed(1, 1000);
                } else {
                    // On complete.
                    countdown = 60;

                    getCodeButton.setSelected(false);
                    getCodeButton.setText("获取验证码");
                }
            }
        };

        countdownHandler.sendEmptyMessage(1);
    }

    private void submitEmailChange() {
        emailField.setError(null);
        codeField.setError(null);

        // Store values at the time of the submit.
        String email = emailField.getText().toString().trim();
        String code = codeField.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // Set before validation, so isCodeValid compares the record with the address now in the
        // field. If the field was changed after the code was requested, the code check fails.
        pendingAccount = email;


        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            emailField.setError(getString(R.string.error_field_required));
            focusView = emailField;
            cancel = true;
        } else if (!isEmailValid(email)) {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        } else if (email.equals(App.currentUser.getEmail())) {
            emailField.setError("邮箱已绑定.");
            focusView = emailField;
            cancel = true;
        }

        // The code must be exactly 6 characters after trimming before the stored-record check
        // runs. The code is not compared with the saved one here; it goes to the server with
        // updateUser.
        if (!TextUtils.isEmpty(code) && code.length() == 6) {
            if (!isCodeValid()) {
                codeField.setError(getString(R.string.error_invalid_code));
                focusView = codeField;
                cancel = true;
            }
        } else {
            codeField.setError(getString(R.string.error_field_required));
            focusView = codeField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the last checked form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner while the update runs.
            showProgress(true);

            // Send request to app server.
            if (App.currentUser != null) {
                pendingEmail = email;
                // After the user id come the new email, three nulls, then the code; the BlankBean
                // result returns to onSuccess or onError2 of this activity.
                NewsApi.updateUser(this,
                        App.currentUser.getId(),
                        pendingEmail,
                        null,
                        null,
                        null,
                        code,
                        CallbackFactory.userGet(0)
                );
            }
        }
    }

    /**
     * Runs after updateUser succeeds. The in-memory user and preferences are updated before
     * EmailEndActivity.start, which also finishes this activity.
     */
    @Override
    public void onSuccess(BlankBean response) {
        showProgress(false);

        App.currentUser.setEmail(pendingEmail);
        PreferenceStore.saveEmail(pendingEmail);

        EmailEndActivity.start(this);

        Toast.makeText(EmailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError2(String msg) {
        // Restores the form and shows the server's message unchanged.
        showProgress(false);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        emailField = (EditText) findViewById(R.id.email_new);
        oldEmailText = (TextView) findViewById(R.id.email_old);
        codeField = (EditText) findViewById(R.id.email_code);
        getCodeButton = (TextView) findViewById(R.id.get_code);
        if (getCodeButton != null) {
            getCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!getCodeButton.isSelected()) {
                        // Get verify code.
                        requestVerifyCode();
                    }
                }
            });
        }

        submitButton = (TextView) findViewById(R.id.goto_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitEmailChange();
            }
        });

        formView = findViewById(R.id.email_login_form);
        progressView = findViewById(R.id.login_progress);

        // With no current user, the old-address line keeps whatever visibility the layout gives
        // it.
        if (App.currentUser != null) {
			String oldEmail = App.currentUser.getEmail();
            emailEmpty = TextUtils.isEmpty(oldEmail);

            if (emailEmpty) {
                oldEmailText.setVisibility(View.GONE);
            } else {
                oldEmailText.setVisibility(View.VISIBLE);
                oldEmailText.setText("已绑邮箱：" + oldEmail);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        if (item.getItemId() == android.R.id.home) {
            // Back.
            this.finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }


    @Override
    protected void onDestroy() {
        // Dropping pending ticks keeps the countdown handler from updating the button after the
        // activity is destroyed.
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
