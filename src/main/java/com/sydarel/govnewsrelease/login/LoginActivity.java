/*
 * Login screen that supports account and password login, plus third-party login through ShareSDK
 * for WeChat, QQ and Weibo. For password login, attemptLogin checks the input and calls the email
 * or plain login API with this activity as the callback; onSuccess then stores the user and
 * password and finishes. Third-party login runs authorize, which asks the platform for the user
 * profile. onComplete then reads the platform's profile fields and passes them to
 * NewsApi.thirdLogin, whose own callback stores an openId-based login. The "action" intent extra,
 * kept in afterLoginAction, decides whether CollectionActivity opens after either kind of login
 * succeeds.
 */
package com.sydarel.govnewsrelease.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.RightOutBaseAppCompatActivity;
import com.sydarel.govnewsrelease.bean.User;
import com.sydarel.govnewsrelease.crypto.CallbackFactory;
import com.sydarel.govnewsrelease.http.NewsApi;
import com.sydarel.govnewsrelease.tools.PreferenceStore;
import com.sydarel.govnewsrelease.user.collection.CollectionActivity;
import com.sydarel.library.http.core.ResponseCallback;

import java.util.HashMap;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends RightOutBaseAppCompatActivity implements TextWatcher, View.OnClickListener, PlatformActionListener, ResponseCallback.Listener<User> {

    // UI references.
    private EditText accountField;
    private EditText passwordField;
    // Password at the time of the login attempt.
    private String pendingPassword;
    private View formView;
    private View progressView;
    private TextView registerButton;
    private TextView forgetPwdButton;
    private TextView signInButton;
    /**
     * Set in onClick before authorize (1 for Weibo, 2 for QQ, 5 for WeChat) and read in onComplete
     * to choose which profile keys to read.
     */
    private int loginType;
    /**
     * Comes from the "action" intent extra; a value of 1 opens CollectionActivity after a
     * successful login.
     */
    private int afterLoginAction;

    public static void start(Activity launcherActivity) {
        launcherActivity.startActivity(new Intent(launcherActivity, LoginActivity.class));
        App.slideInFromRight(launcherActivity);
    }

    /**
     * A null platform is ignored. Results arrive on this activity's onComplete, onError or
     * onCancel, and each of them hides the progress view.
     */
    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }
        showProgress(true);
        //判断指定平台是否已经完成授权
        if (!plat.isAuthValid()) {
            // SSOSetting(false) is applied only when the platform's stored authorization is not
            // valid.
            plat.SSOSetting(false);
        }
        plat.setPlatformActionListener(this);
        //获取用户资料
        plat.showUser(null);
        showProgress(true);
    }

    /**
     * A null user is ignored: nothing is stored and the screen stays open, though onSuccess still
     * hides the progress view.
     */
    private void saveUserAndFinish(final User user) {
        if (user != null) {
            // Clears any third-party login info, because this is an account and password login. It
            // then keeps the user's contact details and the password captured in attemptLogin.
            PreferenceStore.saveLoginInfo(false, null, null);
            App.currentUser = user;
            PreferenceStore.saveEmail(user.getEmail());
            PreferenceStore.savePhone(user.getMobile());
            PreferenceStore.savePassword(pendingPassword);
            if (afterLoginAction == 1) {
                CollectionActivity.start(this);
            }
            finish();
        }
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

    private boolean isPasswordLongEnough(String password) {
        // The password must be longer than four characters, so five is the minimum: "abc12"
        // passes.
        return password.length() > 4;
    }

    private boolean isPasswordComplex(String password) {
        // Rejects passwords made only of letters or only of digits. The digit pattern also matches
        // "", so an empty password counts as not complex.
        return !(password.matches("^[A-Za-z]+$") //字母
                || password.matches("^[0-9]*$"));// 数字
    }

    private void attemptLogin() {
        // Reset errors.
        accountField.setError(null);
        passwordField.setError(null);

        // Store values at the time of the login attempt.
        String account = accountField.getText().toString();
        String password = passwordField.getText().toString();

        boolean cancel = false;
        View focusView = null;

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

        // Check for a non-empty account.
        if (TextUtils.isEmpty(account)) {
            accountField.setError(getString(R.string.error_field_required));
            focusView = accountField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showProgress(true);
            // Kept so that saveUserAndFinish can store the password that succeeded.
            pendingPassword = password;
            // An '@' selects email login; any other account goes to the plain login call.
            if (account.contains("@")) {
                NewsApi.loginByEmail(this, account, password, CallbackFactory.create(0));
            } else {
                NewsApi.login(this, account, password, CallbackFactory.create(0));
            }
        }
    }

    /**
     * Runs the same checks as attemptLogin but sets no focus and sends no request; it returns true
     * when any field fails. Because afterTextChanged calls it on every edit, field errors appear
     * while the user types.
     */
    private boolean hasInputErrors() {
        boolean cancel = false;

        String account = accountField.getText().toString();
        String password = passwordField.getText().toString();

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !isPasswordLongEnough(password)) {
            passwordField.setError(getString(R.string.error_invalid_password));
            cancel = true;
        } else if (!isPasswordComplex(password)) {
            passwordField.setError(getString(R.string.error_invalid_password_type));
            cancel = true;
        }

        // Check for a non-empty account.
        if (TextUtils.isEmpty(account)) {
            accountField.setError(getString(R.string.error_field_required));
            // Returns early, but any password error set above stays on the field.
            return true;
        }
        return cancel;
    }

    @Override
    public void onSuccess(User user) {
        // Progress is hidden after saveUserAndFinish, which may already have called finish.
        saveUserAndFinish(user);
        showProgress(false);
    }

    @Override
    public void onError2(String error) {
        showProgress(false);
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Selected means the current input passes validation; clicks still go to attemptLogin
        // either way.
        signInButton.setSelected(!hasInputErrors());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // The user or the platform cancelled authorization, so the form is shown again.
        showProgress(false);
        Toast.makeText(this, "授权终止.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        // The register and forgot-password buttons open their screens; the three platform buttons
        // record loginType and start authorization.
        switch (view.getId()) {
            case R.id.login_action_register:
                RegisterActivity.start(this);
                break;
            case R.id.login_action_changed:
                ForgetPwdActivity.start(this);
                break;
            case R.id.login_wechat:
                loginType = 5;
                authorize(ShareSDK.getPlatform(Wechat.NAME));
                break;
            case R.id.login_qq:
                loginType = 2;
                authorize(ShareSDK.getPlatform(QQ.NAME));
                break;
            case R.id.login_weibo:
                loginType = 1;
                authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // A null profile map is treated as a failed authorization.
        if (hashMap != null) {
            String openId;
            String name;
            String pic;
            // Each platform returns its profile under different keys, and loginType picks the set.
            // Any value other than 1 or 5 uses the QQ-style keys, with the openId taken from the
            // platform's stored user id.
            if (loginType == 1) {
                name = (String) hashMap.get("name");
                openId = (String) hashMap.get("idstr");
                String gender = (String) hashMap.get("gender");
                pic = (String) hashMap.get("avatar_hd");
                String address = (String) hashMap.get("location");
            } else if (loginType == 5) {
                name = (String) hashMap.get("nickname");
                openId = (String) hashMap.get("openid");
                int gender = (int) hashMap.get("sex");
                pic = (String) hashMap.get("headimgurl");
                String city = (String) hashMap.get("city");
                if (TextUtils.isEmpty(city)) {
                    city = (String) hashMap.get("country");
                }
            } else {
                openId = platform.getDb().getUserId();
                name = (String) hashMap.get("nickname");
                String gender = (String) hashMap.get("gender");
                if ("男".equals(gender)) {
                } else if ("nv".equals(gender)) {

                }
                pic = (String) hashMap.get("figureurl_qq_1");
                String city = (String) hashMap.get("province");
                if (TextUtils.isEmpty(city)) {
                    city = (String) hashMap.get("city");
                }
            }
            // These final copies let the anonymous thirdLogin callback read the chosen openId and
            // name.
            final String finalOpenId = openId;
            final String finalName = name;
            // thirdLogin gets its own listener, so this path does not use the activity's onSuccess
            // and skips saveUserAndFinish.
            NewsApi.thirdLogin(new ResponseCallback.Listener<User>() {
                @Override
                public void onSuccess(User user) {
                    showProgress(false);
                    App.currentUser = user;
                    App.currentUser.setOpenId(finalOpenId);
                    App.currentUser.setPlatForm(platform.getName());
                    // Saves the third-party login (flag true, openId, platform name) instead of a
                    // password; the display name is stored separately.
                    PreferenceStore.saveLoginInfo(true, finalOpenId, platform.getName());
                    PreferenceStore.saveUserName(finalName);
                    if (afterLoginAction == 1) {
                        CollectionActivity.start(LoginActivity.this);
                    }
                    finish();
                }

                @Override
                public void onError2(String error) {
                    // Errors here use the debug toast, while the other login paths use a normal
                    // toast.
                    App.showDebugToast(LoginActivity.this, error);
                    showProgress(false);
                }
            }, platform.getName(), openId, CallbackFactory.create(0), name, pic);
        } else {
            showProgress(false);
            Toast.makeText(this, "授权失败.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Defaults to 0, in which case the screen just finishes after login without opening
        // another screen.
        afterLoginAction = getIntent().getIntExtra("action", 0);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Set up the login form.
        accountField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Either the keyboard's login action or IME_NULL submits the login.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        signInButton = (TextView) findViewById(R.id.email_sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });


        formView = findViewById(R.id.email_login_form);
        progressView = findViewById(R.id.login_progress);
        registerButton = (TextView) findViewById(R.id.login_action_register);
        forgetPwdButton = (TextView) findViewById(R.id.login_action_changed);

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

        // Both fields use this activity as their TextWatcher, so every edit re-runs hasInputErrors
        // through afterTextChanged.
        accountField.addTextChangedListener(this);
        passwordField.addTextChangedListener(this);

        View wechatLogin = findViewById(R.id.login_wechat);
        View qqLogin = findViewById(R.id.login_qq);
        View weiboLogin = findViewById(R.id.login_weibo);
        // Clicks on the platform, register and forgot-password views all go to onClick(View),
        // which tells them apart by view id.
        wechatLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        weiboLogin.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // An authorization error shows the form again and reports the failure.
        showProgress(false);
        Toast.makeText(this, "授权错误.", Toast.LENGTH_SHORT).show();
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
