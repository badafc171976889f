/*
 * Phone-change step where the user requests an SMS code for a new 11-character number and then
 * submits the number with that code. requestVerifyCode calls NewsApi.sendSms, saves the returned
 * code as a type-4 record with the send time and number, and starts a 60-second countdown on the
 * code button. submitPhoneChange checks the input again and calls NewsApi.updateUser with this
 * fragment as listener. On success it reports the step done, so the host can move on, and stores
 * the new number in App.currentUser and preferences. pendingPhone ties the request, the check and
 * the success together.
 */
package com.sydarel.govnewsrelease.user.center.phone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class Phone2Fragment extends BasePhoneFragment
        implements ResponseCallback.Listener<BlankBean> {

    /**
     * Overwritten by each request and each submit; isCodeValid and onSuccess both read it.
     */
    private String pendingPhone;
    private EditText phoneField;
    private EditText codeField;
    private TextView submitButton;
    /**
     * Selected while a send or countdown is running; the click listener ignores taps in that
     * state.
     */
    private TextView getCodeButton;

    private Handler countdownHandler;
    private int countdown = 60;

    private void requestVerifyCode() {
        // Reset errors.
        phoneField.setError(null);
        boolean cancel = false;
        View focusView = null;

        // Store values at the time of the request.
        String phone = phoneField.getText().toString().trim();

        // Checks run in order, and only the first failing one sets an error on the field.
        if (TextUtils.isEmpty(phone)) {
            // Check for a valid phone number.
            phoneField.setError(getString(R.string.error_field_required));
            focusView = phoneField;
            cancel = true;
        } else if (!isPhoneFormatValid(phone)) {
            phoneField.setError(getString(R.string.error_invalid_phone));
            focusView = phoneField;
            cancel = true;
        } else if (isCurrentPhone(phone)) {
            phoneField.setError(getString(R.string.error_invalid_phone_same));
            focusView = phoneField;
            cancel = true;
        } else if (phone.equals(App.currentUser.getMobile())) {
            phoneField.setError("您已绑定该手机号.");
            focusView = phoneField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the form field with an error.
            focusView.requestFocus();
        } else {
            // Saved before the request so the success callback stores the code against this
            // number.
            pendingPhone = phone;

            getCodeButton.setSelected(true);

            // Here the type string "3" comes before the number, the reverse of the email screen's
            // sendEmail call.
            NewsApi.sendSms(new ResponseCallback.Listener<VerifyCode>() {
                @Override
                public void onSuccess(VerifyCode verifyCode) {
                    // A status other than "Success" frees the button and shows the failure toast.
                    if (verifyCode.getReturnstatus().equals("Success")) {
                        String code = verifyCode.getVerifCode();
                        // Type 4 keeps phone records apart from the email flow's type-3 records in
                        // the same store.
                        CodeBody codeBody = new CodeBody(4, code, System.currentTimeMillis(), pendingPhone);
                        PreferenceStore.saveCodeBody(codeBody);
                        startCountdown();

                        Toast.makeText(getContext(), "已发送", Toast.LENGTH_SHORT).show();
                    } else {
                        getCodeButton.setSelected(false);
                        Toast.makeText(getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError2(String error) {
                    getCodeButton.setSelected(false);
                    Toast.makeText(getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                }
            }, "3", phone);
        }
    }

    /**
     * Same countdown as the email screen: 61 ticks, one per second, showing 60 down to 0. Then
     * countdown goes back to 60 and the button is freed.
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

    // A code was asked for this phone less than ten minutes ago; the server checks the code.
    private boolean isCodeValid() {
        CodeBody codeBody = PreferenceStore.getCodeBody();

        // The record must have type 4, be for pendingPhone and be under 600,000 ms old; for
        // example, one saved at T still passes at T + 599,999 ms.
        return codeBody != null
                && codeBody.getType() == 4
                && !TextUtils.isEmpty(pendingPhone)
                && pendingPhone.equals(codeBody.getAccount())
                && (System.currentTimeMillis() - codeBody.getTimeMillis() < 10 * 60 * 1000);
    }

    private void submitPhoneChange() {
        // Reset errors.
        codeField.setError(null);
        phoneField.setError(null);
        boolean cancel = false;
        View focusView = null;

        // Store values at the time of the submit.
        String code = codeField.getText().toString().trim();
        String phone = phoneField.getText().toString().trim();
        // Set before the checks, so isCodeValid compares the record with the number being
        // submitted now.
        pendingPhone = phone;

        if (TextUtils.isEmpty(phone)) {
            // Check for a valid phone number.
            phoneField.setError(getString(R.string.error_field_required));
            focusView = phoneField;
            cancel = true;
        } else if (!isPhoneFormatValid(phone)) {
            phoneField.setError(getString(R.string.error_invalid_phone));
            focusView = phoneField;
            cancel = true;
        } else if (isCurrentPhone(phone)) {
            phoneField.setError(getString(R.string.error_invalid_phone_same));
            focusView = phoneField;
            cancel = true;
        } else if (phone.equals(App.currentUser.getMobile())) {
            phoneField.setError("您已绑定该手机号.");
            focusView = phoneField;
            cancel = true;
        }

        // There is no length check on the code here; any non-empty code goes on to the record
        // check, and the server checks the code itself.
        if (TextUtils.isEmpty(code)) {
            codeField.setError(getString(R.string.error_field_required));
            focusView = codeField;
            cancel = true;
        } else if (!isCodeValid()) {
            codeField.setError(getString(R.string.error_invalid_code));
            focusView = codeField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the last checked form field with an error.
            focusView.requestFocus();
        } else {
            // Send request to app service.
            if (App.currentUser != null) {
                // The new number is the fourth argument and the code the seventh; the result comes
                // back to onSuccess or onError2 of this fragment.
                NewsApi.updateUser(this,
                        App.currentUser.getId(),
                        null,
                        pendingPhone,
                        null,
                        null,
                        code,
                        CallbackFactory.userGet(0)
                );
            }
        }
    }

    private boolean isPhoneFormatValid(String phone) {
        // Only length counts: "12345678901" passes, while 10- or 12-character strings fail,
        // whatever their characters.
        return phone.length() == 11;
    }

    private boolean isCurrentPhone(String phone) {
        return phone.equals(App.currentUser.getMobile());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        phoneField = (EditText) view.findViewById(R.id.phone_new);
        submitButton = (TextView) view.findViewById(R.id.goto_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPhoneChange();
            }
        });

        codeField = (EditText) view.findViewById(R.id.phone_code);
        getCodeButton = (TextView) view.findViewById(R.id.get_code);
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

    @Override
    public void onDetach() {
        // Removing pending ticks stops the countdown from updating the button after the fragment
        // leaves its activity.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(1);
        }
        super.onDetach();
    }

    @Override
    public void onSuccess(BlankBean response) {
        // A null response does nothing. Otherwise the step is reported first, which makes the host
        // commit the switch to the next step. The user and preferences are then updated in the
        // same call using pendingPhone.
        if (response != null) {
            // Update successfully.
            this.notifySectionDone();

            App.currentUser.setMobile(pendingPhone);
            PreferenceStore.savePhone(pendingPhone);

            Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError2(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
