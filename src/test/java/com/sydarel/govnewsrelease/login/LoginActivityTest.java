/*
 * Drives LoginActivity through Robolectric against NewsServer. A test types an account and
 * password and clicks sign-in. It then checks App.currentUser, what PreferenceStore kept, the
 * latest toast and the next activity started. Click handlers run their main-thread work only once
 * idle() drains the looper, and the server's answer is awaited with TestUtil.waitFor, either on
 * the activity finishing or on a toast appearing. An "action" extra of 1 sends a successful login
 * on to CollectionActivity; without it the activity just finishes.
 */
package com.sydarel.govnewsrelease.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.sydarel.govnewsrelease.ServerTest;
import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.TestUtil;
import com.sydarel.govnewsrelease.tools.PreferenceStore;
import com.sydarel.govnewsrelease.user.collection.CollectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTest {
    private LoginActivity activity;

    @Test
    public void accountLoginSavesTheUserAndOpensCollectionsForAction1() throws Exception {
        open(new Intent().putExtra("action", 1));
        signIn("test", "abc123");
        TestUtil.waitFor(activity::isFinishing);
        // The account name "test" signs in, and the profile from the server fills App.currentUser
        // with a non-empty session key.
        assertEquals("test@example.com", App.currentUser.getEmail());
        assertFalse(App.currentUser.getSessionKey().isEmpty());
        // Email and phone are saved for the next visit; the password is not.
        assertEquals("test@example.com", PreferenceStore.getEmail());
        assertEquals("13800000000", PreferenceStore.getPhone());
        assertNull(PreferenceStore.getPassword());
        assertEquals(CollectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emailLoginSavesTheUserAndCloses() throws Exception {
        open(new Intent());
        signIn("test@example.com", "abc123");
        TestUtil.waitFor(activity::isFinishing);
        // Logging in by e-mail gives the same user, whose mobile matches the one saved by the
        // account login.
        assertEquals("13800000000", App.currentUser.getMobile());
        assertNull(PreferenceStore.getPassword());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fieldChecksStopTheLoginAndAWrongPasswordShowsTheServersMessage() throws Exception {
        open(new Intent());
        // Local checks run before any request: an empty account, a three-character password and a
        // letters-only password each set an error on their own field.
        signIn("", "abc123");
        assertEquals(activity.getString(R.string.error_field_required), field(R.id.email).getError().toString());
        signIn("test", "ab1");
        assertEquals(activity.getString(R.string.error_invalid_password), field(R.id.password).getError().toString());
        signIn("test", "abcdef");
        assertEquals(activity.getString(R.string.error_invalid_password_type),
                field(R.id.password).getError().toString());
        // After a local refusal the button is not selected and the form stays shown.
        assertFalse(activity.findViewById(R.id.email_sign_in_button).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.email_login_form).getVisibility());

        // "wrong1" passes the local checks, so this refusal comes from the server as a toast, with
        // no user set and the screen left open.
        signIn("test", "wrong1");
        TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.email_login_form).getVisibility());
        assertNull(App.currentUser);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thirdPartyLoginReportsFailureAndLinksOpenRegisterAndReset() {
        open(new Intent());
        // The third-party login needs no wait: its failure toast is already there after one idle.
        activity.findViewById(R.id.login_wechat).performClick();
        idle();
        assertEquals("授权错误.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.email_login_form).getVisibility());
        assertNull(App.currentUser);

        // getNextStartedActivity takes each started intent off the queue in turn, so the two links
        // are checked one after the other.
        activity.findViewById(R.id.login_action_register).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.login_action_changed).performClick();
        assertEquals(ForgetPwdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void signIn(String account, String password) {
        field(R.id.email).setText(account);
        field(R.id.password).setText(password);
        activity.findViewById(R.id.email_sign_in_button).performClick();
        idle();
    }

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    /**
     * Runs the main-thread tasks queued so far, such as the work a click posts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
