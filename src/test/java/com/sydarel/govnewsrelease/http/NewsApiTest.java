/*
 * Sends NewsApi requests to NewsServer through the app's real response callbacks and checks what
 * reaches the listener. Each request is written as a lambda that receives a Recorder and passes it
 * on to a NewsApi method. call runs that lambda and blocks until one callback has fired; ok then
 * insists on success, and error insists on a failure message. Within a test the server's state
 * carries over from call to call. A code sent by sendSms or sendEmail is read back with
 * NewsServer.sentCode and spent by the next register, reset or update, and a posted comment shows
 * in the next article read, so the order of calls matters.
 */
package com.sydarel.govnewsrelease.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sydarel.govnewsrelease.ServerTest;
import com.sydarel.govnewsrelease.TestUtil;
import com.sydarel.govnewsrelease.bean.Article;
import com.sydarel.govnewsrelease.bean.BlankBean;
import com.sydarel.govnewsrelease.bean.HotWrodBase;
import com.sydarel.govnewsrelease.bean.Matrix;
import com.sydarel.govnewsrelease.bean.MatrixBase;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.bean.NewsData;
import com.sydarel.govnewsrelease.bean.SearchBase;
import com.sydarel.govnewsrelease.bean.SubjectResponse;
import com.sydarel.govnewsrelease.bean.User;
import com.sydarel.govnewsrelease.bean.VerifyCode;
import com.sydarel.govnewsrelease.crypto.CallbackFactory;
import com.sydarel.govnewsrelease.http.bean.ChannelTypeListResponse;
import com.sydarel.library.http.core.ResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import server.NewsServer;


/** Each NewsApi call once against the news server stand-in, through the real callbacks. */
@RunWith(RobolectricTestRunner.class)
public class NewsApiTest extends ServerTest {

    /** Records the one answer a call gives its listener. */
    static class Recorder<T> implements ResponseCallback.Listener<T> {
        /**
         * Left null when onError2 fires; a success may also carry null, as the empty search shows.
         */
        T result;
        String error;
        /**
         * call waits on this flag rather than on result, because a successful answer may still
         * leave result null.
         */
        boolean done;

        public void onSuccess(T response) {
            result = response;
            done = true;
        }

        public void onError2(String error) {
            this.error = error;
            done = true;
        }
    }

    /**
     * Runs the request with a fresh Recorder and waits for either callback without judging the
     * outcome, which the empty-search case needs since it checks that both fields are null.
     */
    private static <T> Recorder<T> call(Consumer<ResponseCallback.Listener<T>> request) throws Exception {
        Recorder<T> recorder = new Recorder<>();
        request.accept(recorder);
        TestUtil.waitFor(() -> recorder.done);
        return recorder;
    }

    /** The call's result; fails on onError2. */
    private static <T> T ok(Consumer<ResponseCallback.Listener<T>> request) throws Exception {
        Recorder<T> recorder = call(request);
        // The error text doubles as the assertion message, so a failing test shows the server's
        // own words.
        assertNull(recorder.error, recorder.error);
        return recorder.result;
    }

    /** The server's message handed to onError2. */
    private static <T> String error(Consumer<ResponseCallback.Listener<T>> request) throws Exception {
        Recorder<T> recorder = call(request);
        assertNotNull("expected onError2", recorder.error);
        return recorder.error;
    }

    /**
     * Keeps the list's order, so comparing with Arrays.asList also checks the order the server
     * returned.
     */
    private static List<Integer> ids(List<News> news) {
        List<Integer> ids = new ArrayList<>();
        for (News n : news) {
            ids.add(n.getId());
        }
        return ids;
    }

    @Test
    public void readsChannelsNewsTopicsArticlesAndSites() throws Exception {
        ChannelTypeListResponse channels = ok(l -> NewsApi.getSubChannelList(8, l));
        assertEquals("success", channels.getStatus());
        assertEquals("政策", channels.getBody().get(1).getName());

        // Offset and page size come last: a first page of 10 from channel 6 is full, and offset 10
        // returns the remaining ids 10 to 12, so the channel holds 13 news.
        NewsData first = ok(l -> NewsApi.getChannelNews(l, 6, 0, 10));
        NewsData second = ok(l -> NewsApi.getChannelNews(l, 6, 10, 10));
        assertEquals(10, first.getNewList().size());
        assertEquals(Arrays.asList(10, 11, 12), ids(second.getNewList()));
        // The page at offset 10 carries no banner list, while channel 81's first page carries two
        // banners.
        assertNull(second.getBannerList());
        NewsData withBanners = ok(l -> NewsApi.getChannelNews(l, 81, 0, 10));
        assertEquals(2, withBanners.getBannerList().size());
        NewsData fbt = ok(l -> NewsApi.getFbtNews(l, 0, 10));
        assertEquals(Arrays.asList(21, 22, 23, 24), ids(fbt.getNewList()));

        // Topic 900 is a parent with sub-topics; an unknown topic id reaches onError2 with the
        // server's message.
        SubjectResponse topic = ok(l -> NewsApi.getTopic(l, 900));
        assertEquals("数字政府建设", topic.getParentTopic().getName());
        assertEquals(6, topic.getSubTopicList().get(0).getList().size());
        assertEquals("专题不存在", NewsApiTest.<SubjectResponse>error(l -> NewsApi.getTopic(l, 1)));
        // Topic 901 read from offset 5 has a single news left, id 42.
        NewsData more = ok(l -> NewsApi.getTopicMore(l, 901, 5, 10));
        assertEquals(Arrays.asList(42), ids(more.getNewList()));

        // An empty session key reads the article without a login; it comes with two comments,
        // three recommended news and a share link ending in the article's path.
        Article article = ok(l -> NewsApi.getArticle(l, 1, "", 0));
        assertEquals("教育领域综合改革方案发布（政务发布1）", article.getContent().getTitle());
        assertEquals(2, article.getContent().getComments().size());
        assertEquals(Arrays.asList(2, 3, 4), ids(article.getRecommendList()));
        assertTrue(article.getShareUrl(), article.getShareUrl().endsWith("/news/1.html"));
        assertEquals("文章不存在", NewsApiTest.<Article>error(l -> NewsApi.getArticle(l, 999, "", 0)));

        assertEquals("政策", NewsApiTest.<HotWrodBase>ok(
                l -> NewsApi.getHotWords(l)).getHotWordList().get(0).getName());
        assertEquals(2, NewsApiTest.<MatrixBase>ok(
                l -> NewsApi.getSiteList(l, 1, 10)).getList().size());
        // Site 1 has 15 releases, so asking from offset 10 with size 10 returns the last five, ids
        // 30 to 42 in steps of three.
        Matrix site = ok(l -> NewsApi.getSiteInfo(l, 1, 10, 10, ""));
        assertEquals("国务院办公厅", site.getSiteName());
        assertEquals(15, site.getReleaseCount());
        assertEquals(2, site.getCommentCount());
        assertEquals(Arrays.asList(30, 33, 36, 39, 42), ids(site.getNewList()));
    }

    @Test
    public void searchesWithAndWithoutFilters() throws Exception {
        // Empty channel and time filters search everything, giving seven matches.
        SearchBase all = ok(l -> NewsApi.search(l, "发布会", "", "", 0, 10));
        assertEquals(Arrays.asList(10, 15, 16, 27, 32, 33, 44), ids(all.getSearchList()));
        // Filters are comma-separated lists, here two channel ids and two time ranges, which
        // narrow the seven matches to 15 and 16.
        SearchBase filtered = ok(l -> NewsApi.search(l, "发布会", "6,201", "一天内,一周内", 0, 10));
        assertEquals(Arrays.asList(15, 16), ids(filtered.getSearchList()));
        // Offset 5 into seven matches leaves the sixth and seventh, 33 and 44.
        SearchBase paged = ok(l -> NewsApi.search(l, "发布会", "", "", 5, 10));
        assertEquals(Arrays.asList(33, 44), ids(paged.getSearchList()));
        // An unmatched word reaches onSuccess with a null result rather than onError2, so ok would
        // let it through; call is used to check both fields.
        Recorder<SearchBase> none = call(l -> NewsApi.search(l, "没有这个词", "", "", 0, 10));
        assertNull(none.error);
        assertNull(none.result);
    }

    @Test
    public void registersLogsInAndResetsPasswordsWithTheCodeTheServerSentAndChecks() throws Exception {
        // Type "1" asks for a registration code; the server keeps it and NewsServer.sentCode reads
        // it back as the user would read the SMS.
        VerifyCode sms = ok(l -> NewsApi.sendSms(l, "1", "13700000001"));
        assertEquals("Success", sms.getReturnstatus());
        assertNull(sms.getVerifCode()); // the code goes to the phone, not to the app
        String smsCode = NewsServer.sentCode("13700000001");
        assertTrue(smsCode, smsCode.matches("\\d{6}"));
        // A registration code for a number already in use is refused, and so is a type "2" e-mail
        // code for an unknown address.
        assertEquals("该账号已被使用", NewsApiTest.<VerifyCode>error(l -> NewsApi.sendSms(l, "1", "13800000000")));
        NewsApiTest.<VerifyCode>ok(l -> NewsApi.sendEmail(l, "new@example.com", "1"));
        assertEquals("账号不存在", NewsApiTest.<VerifyCode>error(l -> NewsApi.sendEmail(l, "nobody@example.com", "2")));

        // Picks a six-digit code that differs from the one sent, whatever that was.
        String wrong = smsCode.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误", NewsApiTest.<User>error(
                l -> NewsApi.registerByMobile(l, "YOUR_APP_ID", "13700000001", "pw1", wrong, "nonceStr")));
        User byMobile = ok(l -> NewsApi.registerByMobile(l, "YOUR_APP_ID", "13700000001", "pw1", smsCode, "nonceStr"));
        // Login is signed by the callback from CallbackFactory.create(0); the same id as the
        // registration shows both reached one account.
        User login = ok(l -> NewsApi.login(l, "13700000001", "pw1", CallbackFactory.create(0)));
        assertEquals(byMobile.getId(), login.getId());
        assertNotNull(login.getSessionKey());
        // A reset with no code is refused; once a type "2" SMS is sent the reset goes through,
        // after which the old password fails and the new one works.
        assertEquals("验证码错误", NewsApiTest.<User>error(l -> NewsApi.resetPassword(l, "13700000001", "pw1b", null, "nonce")));
        NewsApiTest.<VerifyCode>ok(l -> NewsApi.sendSms(l, "2", "13700000001"));
        NewsApiTest.<User>ok(l -> NewsApi.resetPassword(l, "13700000001", "pw1b", NewsServer.sentCode("13700000001"), "nonce"));
        assertEquals("账号或密码错误", NewsApiTest.<User>error(
                l -> NewsApi.login(l, "13700000001", "pw1", CallbackFactory.create(0))));
        NewsApiTest.<User>ok(l -> NewsApi.login(l, "13700000001", "pw1b", CallbackFactory.create(0)));

        // The e-mail code sent earlier with type "1" registers the account; a second registration
        // with the same address is refused.
        User byEmail = ok(l -> NewsApi.register(l, "YOUR_APP_ID", "new@example.com", "pw2",
                NewsServer.sentCode("new@example.com"), "nonceStr"));
        assertEquals("该账号已注册", NewsApiTest.<User>error(
                l -> NewsApi.register(l, "YOUR_APP_ID", "new@example.com", "pw2", null, "nonceStr")));
        // A type "2" e-mail code resets the password, which loginByEmail then checks.
        NewsApiTest.<VerifyCode>ok(l -> NewsApi.sendEmail(l, "new@example.com", "2"));
        NewsApiTest.<User>ok(l -> NewsApi.resetPasswordByEmail(l, "new@example.com", "pw2b",
                NewsServer.sentCode("new@example.com"), "nonce"));
        assertEquals(byEmail.getId(), NewsApiTest.<User>ok(
                l -> NewsApi.loginByEmail(l, "new@example.com", "pw2b", CallbackFactory.create(0))).getId());

        // Changing the e-mail needs a type "3" code sent to the new address, and without one the
        // update is refused; updates are signed with CallbackFactory.userGet(0).
        assertEquals("验证码错误", NewsApiTest.<BlankBean>error(l -> NewsApi.updateUser(l, byEmail.getId(),
                "changed@example.com", null, null, null, null, CallbackFactory.userGet(0))));
        NewsApiTest.<VerifyCode>ok(l -> NewsApi.sendEmail(l, "changed@example.com", "3"));
        NewsApiTest.<BlankBean>ok(l -> NewsApi.updateUser(l, byEmail.getId(), "changed@example.com",
                null, null, null, NewsServer.sentCode("changed@example.com"), CallbackFactory.userGet(0)));
        assertEquals(byEmail.getId(), NewsApiTest.<User>ok(
                l -> NewsApi.loginByEmail(l, "changed@example.com", "pw2b", CallbackFactory.create(0))).getId());

        // Signing in twice with the same platform name and open id gives the same user, so the
        // first call creates the account and the second finds it.
        User third = ok(l -> NewsApi.thirdLogin(l, "Wechat", "open-1", CallbackFactory.create(0), "微信用户", "http://pic"));
        assertEquals(third.getId(), NewsApiTest.<User>ok(
                l -> NewsApi.thirdLogin(l, "Wechat", "open-1", CallbackFactory.create(0), "微信用户", "http://pic")).getId());
        // The account "test" with "abc123" was not registered in this test, yet it logs in as user
        // 1.
        assertEquals(1, NewsApiTest.<User>ok(
                l -> NewsApi.login(l, "test", "abc123", CallbackFactory.create(0))).getId());
    }

    @Test
    public void postedCommentShowsInArticle() throws Exception {
        // The session key from login authorises both the comment and the later article read.
        String key = NewsApiTest.<User>ok(l -> NewsApi.login(l, "demo", "demo2024", CallbackFactory.create(0))).getSessionKey();
        NewsApiTest.<BlankBean>ok(l -> NewsApi.postComment(l, 2, "说得好", key, CallbackFactory.create(0)));
        News content = NewsApiTest.<Article>ok(l -> NewsApi.getArticle(l, 2, key, 0)).getContent();
        // Article 2 had two comments; the new one is listed first, under the poster's account
        // name.
        assertEquals(3, content.getComments().size());
        assertEquals("说得好", content.getComments().get(0).getText());
        assertEquals("demo", content.getComments().get(0).getCommentUser());
        // Article 5 refuses comments, and an unknown session key is refused as well.
        assertEquals("该文章不能评论", NewsApiTest.<BlankBean>error(
                l -> NewsApi.postComment(l, 5, "x", key, CallbackFactory.create(0))));
        assertEquals("请先登录", NewsApiTest.<BlankBean>error(
                l -> NewsApi.postComment(l, 2, "x", "nokey", CallbackFactory.create(0))));
    }

    @Test
    public void wrongSignatureIsRefused() throws Exception {
        // The signer passed to login gets the request parameters and returns the signature; a
        // fixed string that does not match them is rejected.
        assertEquals("签名错误", NewsApiTest.<User>error(
                l -> NewsApi.login(l, "test", "abc123", params -> "0123456789ABCDEF0123456789ABCDEF")));
        // updateUser signed with create(0) instead of userGet(0) is also rejected, so the two
        // signers are not interchangeable.
        assertEquals("签名错误", NewsApiTest.<BlankBean>error(
                l -> NewsApi.updateUser(l, 1, null, "13700000009", null, null, null, CallbackFactory.create(0))));
    }
}
