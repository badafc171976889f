/*
 * Checks where the user centre's rows lead. With App.currentUser null, the collection and phone
 * rows start LoginActivity, and its "action" extra tells them apart. With a user set, each row
 * starts its own screen. The helper click taps a row and takes the next started intent from
 * Robolectric's queue. The logged-out test expects App.currentUser to be unset when it begins.
 */
package com.sydarel.govnewsrelease.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.bean.User;
import com.sydarel.govnewsrelease.login.LoginActivity;
import com.sydarel.govnewsrelease.user.center.email.EmailActivity;
import com.sydarel.govnewsrelease.user.center.phone.PhoneActivity;
import com.sydarel.govnewsrelease.user.collection.CollectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 11: the user centre's rows. */
@RunWith(RobolectricTestRunner.class)
public class UserActTest {

    @Test
    public void loggedOutRowsOpenLogin() {
        UserAct screen = Robolectric.buildActivity(UserAct.class).setup().get();
        Intent login = click(screen, R.id.user_collection);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The collection row asks LoginActivity for action 1, and the phone row below asks for
        // action 0.
        assertEquals(1, login.getIntExtra("action", -1));
        login = click(screen, R.id.user_phone);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, login.getIntExtra("action", -1));
    }

    @Test
    public void loggedInRowsOpenTheirScreens() {
        // Any non-null User counts as logged in here; none of its fields are set.
        App.currentUser = new User();
        UserAct screen = Robolectric.buildActivity(UserAct.class).setup().get();
        assertEquals(CollectionActivity.class.getName(), click(screen, R.id.user_collection).getComponent().getClassName());
        assertEquals(PhoneActivity.class.getName(), click(screen, R.id.user_phone).getComponent().getClassName());
        assertEquals(EmailActivity.class.getName(), click(screen, R.id.user_email).getComponent().getClassName());
    }

    private static Intent click(UserAct screen, int row) {
        screen.findViewById(row).performClick();
        // Takes the started intent off the queue, so the next call sees only what its own click
        // started. It returns null if the click started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }
}
