/*
 * Walks the registration and password-reset screens as a user would, with NewsServer answering.
 * requestCode clicks the get-code button and waits for the sent toast. It then checks the CodeBody
 * the app stored in PreferenceStore and reads the real code from NewsServer.sentCode. Registration
 * asks for type 1 and reset for type 2. A wrong code is refused by the server, while
 * RegisterActivity itself refuses an e-mail code whose stored send time is too old.
 */
package com.sydarel.govnewsrelease.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydarel.govnewsrelease.ServerTest;
import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.TestUtil;
import com.sydarel.govnewsrelease.bean.CodeBody;
import com.sydarel.govnewsrelease.home.MainActivity;
import com.sydarel.govnewsrelease.tools.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.NewsServer;


/** Registration (RegisterActivity, ProtocolActivity) and password reset (ForgetPwdActivity). */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends ServerTest {
    /**
     * 60 000 ms, used to age the stored send time of a code.
     */
    private static final long MINUTE = 60 * 1000;
    private Activity activity;

    @Test
    public void phoneRegistrationNeedsTheProtocolAndTheSmsCodeThenOpensMain() throws Exception {
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The phone tab is selected when the screen opens.
        assertTrue(activity.findViewById(R.id.register_tab_phone).isSelected());
        click(R.id.register_action_protocol);
        assertStarted(ProtocolActivity.class);

        set(R.id.register_phone, "13700000001");
        String code = requestCode(1, "13700000001");
        // Once the code is sent, the button counts down from 60 seconds.
        assertEquals("60 秒", ((TextView) activity.findViewById(R.id.get_code)).getText().toString());
        set(R.id.register_code, code);
        set(R.id.register_password, "abc123");
        click(R.id.email_sign_in_button);
        // With the protocol box unticked, the form is refused locally with a toast.
        assertEquals("请先阅读条款...", ShadowToast.getTextOfLatestToast());

        // Ticking the protocol lets the next attempt reach the server, which rejects the wrong
        // code.
        click(R.id.protocol);
        set(R.id.register_code, code.equals("000000") ? "111111" : "000000");
        click(R.id.email_sign_in_button);
        TestUtil.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())); // the server checks it
        assertFalse(activity.isFinishing());

        set(R.id.register_code, code);
        click(R.id.email_sign_in_button);
        TestUtil.waitFor(activity::isFinishing);
        // The new account is signed in, its phone is saved and MainActivity follows.
        assertEquals("13700000001", App.currentUser.getMobile());
        assertEquals("13700000001", PreferenceStore.getPhone());
        assertNull(PreferenceStore.getPassword()); // no password is kept on the device
        assertStarted(MainActivity.class);
    }

    @Test
    public void emailCodeIsGoodForTenMinutesOnly() throws Exception {
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(R.id.register_tab_email);
        // The e-mail tab hides the phone field.
        assertEquals(View.GONE, activity.findViewById(R.id.register_phone).getVisibility());
        set(R.id.register_email, "new@example.com");
        String code = requestCode(1, "new@example.com");
        click(R.id.protocol);
        set(R.id.register_code, code);
        set(R.id.register_password, "abc123");

        long now = System.currentTimeMillis();
        // The stored send time is set 10 minutes and 1 second back (601 000 ms); the app refuses
        // the code on its own by marking the code field, and the activity stays open.
        PreferenceStore.saveCodeBody(new CodeBody(1, code, now - 10 * MINUTE - 1000, "new@example.com"));
        click(R.id.email_sign_in_button);
        assertEquals(activity.getString(R.string.error_invalid_code), error(R.id.register_code));
        assertFalse(activity.isFinishing());

        // At 9 minutes (540 000 ms) the same code is accepted, so the limit lies between these two
        // ages.
        PreferenceStore.saveCodeBody(new CodeBody(1, code, now - 9 * MINUTE, "new@example.com"));
        click(R.id.email_sign_in_button);
        TestUtil.waitFor(activity::isFinishing);
        assertEquals("new@example.com", App.currentUser.getEmail());
        assertEquals("new@example.com", PreferenceStore.getEmail());
    }

    @Test
    public void forgottenPasswordIsResetByCodeAndTheNewOneLogsIn() throws Exception {
        activity = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        set(R.id.account, "19900000000");
        // An unknown number gets the send-failure toast.
        click(R.id.get_code);
        TestUtil.waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast())); // no such account

        set(R.id.account, "13800000000");
        String code = requestCode(2, "13800000000");
        set(R.id.register_code, code.equals("000000") ? "111111" : "000000");
        set(R.id.register_password, "new123");
        click(R.id.email_sign_in_button);
        TestUtil.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        set(R.id.register_code, code);
        click(R.id.email_sign_in_button);
        TestUtil.waitFor(activity::isFinishing);
        // A successful reset toasts, finishes and starts LoginActivity; that very intent builds
        // the next screen.
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        set(R.id.email, "13800000000");
        set(R.id.password, "new123");
        // The new password signs in.
        click(R.id.email_sign_in_button);
        TestUtil.waitFor(activity::isFinishing);
        assertEquals("test@example.com", App.currentUser.getEmail());
    }

    /** Asks for a code as the user does and reads it as the user reads the SMS or e-mail. */
    private String requestCode(int type, String account) throws Exception {
        click(R.id.get_code);
        TestUtil.waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The app stores the request's type and account, which must match what was asked for.
        CodeBody body = PreferenceStore.getCodeBody();
        assertEquals(type, body.getType());
        assertEquals(account, body.getAccount());
        assertNull(body.getCode()); // the app never gets the code
        return NewsServer.sentCode(account);
    }

    /**
     * Takes the next started intent off Robolectric's queue, so each call checks the following
     * start.
     */
    private void assertStarted(Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void set(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Null when the field has no error set.
     */
    private String error(int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Idles the main looper so the click's posted work runs before the next step.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
