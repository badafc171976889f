/*
 * Covers two account areas. In the first, collected articles and sites are inserted through
 * NewsDao and MatrixDao, and then pageThrough pulls each collection tab's list from its first page
 * to the end. In the second, a user logs in through NewsApi, then changes phone and email. Each
 * change goes through enter, which types into a field, taps a button, drains the looper and
 * returns the field's error. change chains enter calls: it refuses the current value, requests a
 * code for the new one, and reads that code from NewsServer.sentCode. Toasts mark each
 * asynchronous step, and waitFor holds the test until the expected one appears.
 */
package com.sydarel.govnewsrelease.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sydarel.govnewsrelease.ServerTest;
import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.TestUtil;
import com.sydarel.govnewsrelease.bean.Matrix;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.bean.User;
import com.sydarel.govnewsrelease.crypto.CallbackFactory;
import com.sydarel.govnewsrelease.d.MatrixDao;
import com.sydarel.govnewsrelease.d.NewsDao;
import com.sydarel.govnewsrelease.http.NewsApi;
import com.sydarel.govnewsrelease.tools.PreferenceStore;
import com.sydarel.govnewsrelease.user.center.email.EmailActivity;
import com.sydarel.govnewsrelease.user.center.phone.PhoneActivity;
import com.sydarel.govnewsrelease.user.collection.CollectionActivity;
import com.sydarel.govnewsrelease.widget.PullToRefreshRecyclerView;
import com.sydarel.library.http.core.ResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.NewsServer;



@RunWith(RobolectricTestRunner.class)
public class CollectionAndAccountTest extends ServerTest {
    /** Shows the first page, pulls up (the listener a pull reaches) for the rest, then up to the end. */
    private static void pageThrough(PullToRefreshRecyclerView list, int first, int all) throws Exception {
        // Clears earlier toasts so that the bottom toast from a previous tab cannot satisfy the
        // final wait.
        ShadowToast.reset();
        // With first 10 and all 12, it waits for 10 rows and pulls, waits for 12 rows and pulls
        // again. That last pull has nothing to load and shows the bottom toast.
        for (int rows : new int[]{first, all}) {
            TestUtil.waitFor(() -> list.getRefreshableView().getAdapter() != null
                    && list.getRefreshableView().getAdapter().getCount() == rows);
            TestUtil.pullUp(list);
        }
        TestUtil.waitFor(() -> "已经滑动到底部.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void collectedArticlesAndSitesPageFromTheDatabase() throws Exception {
        // Twelve of each, two more than the first page of 10.
        for (int i = 1; i <= 12; i++) {
            News n = new News();
            n.setTitle("收藏文章" + i);
            NewsDao.getInstance(RuntimeEnvironment.getApplication()).insert(n);
            Matrix m = new Matrix();
            m.setSiteName("收藏站点" + i);
            MatrixDao.getInstance(RuntimeEnvironment.getApplication()).insert(m);
        }
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ViewGroup pager = activity.findViewById(R.id.collect_tab_viewpager);
        PullToRefreshRecyclerView articles = pager.getChildAt(0).findViewById(R.id.list);
        PullToRefreshRecyclerView sites = pager.getChildAt(1).findViewById(R.id.list);
        pageThrough(articles, 10, 12);
        // The first row is the first record inserted, so the list keeps insertion order.
        assertEquals("收藏文章1",
                ((TextView) articles.getRefreshableView().getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The tab layout's first child holds one view per tab. Clicking the second shows the sites
        // page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.collect_tab_layout)).getChildAt(0);
        tabs.getChildAt(1).performClick(); // 矩阵号
        pageThrough(sites, 10, 12);
    }

    /** Types text into the field (null: leaves it), taps the button; returns the field's error. */
    private static String enter(Activity a, int field, String text, int button) {
        EditText edit = a.findViewById(field);
        // A null text re-applies whatever the field already holds, so only the button's check runs
        // on it.
        edit.setText(text == null ? edit.getText() : text);
        a.findViewById(button).performClick();
        shadowOf(a.getMainLooper()).idle();
        // Returns null when the button's check set no error on the field.
        return edit.getError() == null ? null : edit.getError().toString();
    }

    /**
     * The current value is refused; a new one gets a code, which only the server knows and checks:
     * a wrong code is refused, the right one saves.
     */
    private static void change(Activity a, int field, String current, String sameError, String fresh,
                               int codeField) throws Exception {
        // Submitting the current value sets sameError and sends no code.
        assertEquals(sameError, enter(a, field, current, R.id.goto_submit));
        enter(a, field, fresh, R.id.get_code);
        TestUtil.waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The app's stored code body has no code, so the test cannot read the code from the app.
        assertNull(PreferenceStore.getCodeBody().getCode());
        String code = NewsServer.sentCode(fresh);
        // The wrong code is picked to differ from the real one: "111111" if the real code is
        // "000000", else "000000".
        enter(a, codeField, code.equals("000000") ? "111111" : "000000", R.id.goto_submit);
        TestUtil.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        enter(a, codeField, code, R.id.goto_submit);
        // Only the code NewsServer reports for the new value is accepted.
        TestUtil.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggedInUserChangesPhoneThenEmail() throws Exception {
        // onSuccess stores the user in App.currentUser, which the account screens use; the test
        // waits until it is set.
        NewsApi.login(new ResponseCallback.Listener<User>() {
            public void onSuccess(User user) { App.currentUser = user; }
            public void onError2(String error) { }
        }, "test", "abc123", CallbackFactory.create(0));
        TestUtil.waitFor(() -> App.currentUser != null);
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        // An empty new-phone field is refused with the required-field error.
        assertEquals(phone.getString(R.string.error_field_required), enter(phone, R.id.phone_new, null, R.id.goto_submit));
        change(phone, R.id.phone_new, "13800000000", phone.getString(R.string.error_invalid_phone_same),
                "13700000000", R.id.phone_code);
        // A successful change is written to PreferenceStore.
        assertEquals("13700000000", PreferenceStore.getPhone());
        phone.findViewById(R.id.goto_submit).performClick(); // Phone3Fragment's "done"
        Intent next = shadowOf(phone).getNextStartedActivity();
        assertEquals("com.sydarel.govnewsrelease.home.MainActivity", next.getComponent().getClassName());
        // The return to MainActivity carries argsFlag 1001.
        assertEquals(1001, next.getIntExtra("argsFlag", -1));
        EmailActivity email = Robolectric.buildActivity(EmailActivity.class).setup().get();
        // The current email is shown from the logged-in user's data.
        assertEquals("已绑邮箱：test@example.com", ((TextView) email.findViewById(R.id.email_old)).getText().toString());
        // A value without "@" is refused at the get-code button, before any code is requested.
        assertEquals(email.getString(R.string.error_invalid_email), enter(email, R.id.email_new, "new.example.com", R.id.get_code));
        change(email, R.id.email_new, "test@example.com", "邮箱已绑定.", "new@example.com", R.id.email_code);
        assertEquals("new@example.com", PreferenceStore.getEmail());
        assertEquals("com.sydarel.govnewsrelease.user.center.email.EmailEndActivity",
                shadowOf(email).getNextStartedActivity().getComponent().getClassName());
    }
}
