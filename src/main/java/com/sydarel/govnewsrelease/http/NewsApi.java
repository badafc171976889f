/*
 * Static request catalogue: each public method other than init joins baseUrl with a fixed path,
 * adds its parameters as strings, builds the request and sends it with a handler that parses the
 * reply into the named class for the listener. Most replies go through GsonResponse; the channel
 * list uses GsonCallback and the topic uses SimpleGsonResponse. Only login, loginByEmail,
 * postComment, thirdLogin and updateUser add a sign through buildWithEncoder; the register, reset
 * and code calls are unsigned. init must run first, since every URL starts from baseUrl. Nothing
 * is returned, and all results reach the caller through the listener.
 */
package com.sydarel.govnewsrelease.http;

import android.content.Context;

import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.bean.Article;
import com.sydarel.govnewsrelease.bean.BlankBean;
import com.sydarel.govnewsrelease.bean.GsonResponse;
import com.sydarel.govnewsrelease.bean.HotWrodBase;
import com.sydarel.govnewsrelease.bean.Matrix;
import com.sydarel.govnewsrelease.bean.MatrixBase;
import com.sydarel.govnewsrelease.bean.NewsData;
import com.sydarel.govnewsrelease.bean.SearchBase;
import com.sydarel.govnewsrelease.bean.SimpleGsonResponse;
import com.sydarel.govnewsrelease.bean.SubjectResponse;
import com.sydarel.govnewsrelease.bean.User;
import com.sydarel.govnewsrelease.bean.VerifyCode;
import com.sydarel.govnewsrelease.http.bean.ChannelTypeListResponse;
import com.sydarel.library.http.core.GsonCallback;
import com.sydarel.library.http.core.HttpFactory;
import com.sydarel.library.http.core.HttpRequest;
import com.sydarel.library.http.core.ResponseCallback;

/**
 * The app server's requests. Every call is a GET below the base URL from the server_url setting;
 * calls given an encoder also send the "sign" parameter it makes from the other parameters.
 */
public class NewsApi {

    /**
     * Shared by every request and set only by init. While it is unset, the string concatenation in
     * url produces a URL that begins with "null".
     */
    private static String baseUrl;

    /**
     * Reads the server_url setting once; must run before the first request.
     */
    public static void init(Context context) {
        baseUrl = context.getString(R.string.server_url);
    }

    /**
     * The paths such as "api/hotwords" carry no leading slash. The joined URL is therefore well
     * formed only when server_url ends in "/".
     */
    private static HttpRequest.HttpRequestBuilder url(String path) {
        return new HttpRequest.HttpRequestBuilder().setUrl(baseUrl + path);
    }

    /**
     * Calls HttpFactory.createDefault() for each request. The callback decides how the reply is
     * parsed and which listener hears about it.
     */
    private static <T> void send(HttpRequest request, ResponseCallback<T> callback) {
        HttpFactory.createDefault().send(request, callback);
    }

    /**
     * Ints become strings through "" + value, so id 42 is sent as "42", because every addParam
     * call here passes a String. The reply body is parsed as an Article.
     */
    public static void getArticle(ResponseCallback.Listener<Article> listener, int id, String sessionKey, int siteId) {
        send(url("api/article").addParam("id", "" + id).addParam("sessionKey", sessionKey)
                .addParam("siteId", "" + siteId).build(), new GsonResponse<Article>(Article.class, listener));
    }

    /**
     * offset and count are sent exactly as given; nothing here checks them for zero or negative
     * values.
     */
    public static void getChannelNews(ResponseCallback.Listener<NewsData> listener, int channelId, int offset, int count) {
        send(url("api/channel/news").addParam("channelId", "" + channelId).addParam("offset", "" + offset)
                .addParam("count", "" + count).build(), new GsonResponse<NewsData>(NewsData.class, listener));
    }

    /**
     * Same paging parameters as getChannelNews, but with no channel.
     */
    public static void getFbtNews(ResponseCallback.Listener<NewsData> listener, int offset, int count) {
        send(url("api/fbt/news").addParam("offset", "" + offset).addParam("count", "" + count).build(),
                new GsonResponse<NewsData>(NewsData.class, listener));
    }

    /**
     * Sends no parameters; the reply body is read as a HotWrodBase.
     */
    public static void getHotWords(ResponseCallback.Listener<HotWrodBase> listener) {
        send(url("api/hotwords").build(), new GsonResponse<HotWrodBase>(HotWrodBase.class, listener));
    }

    /**
     * Combines paging with sessionKey, which is added as is; the reply is parsed into one Matrix.
     */
    public static void getSiteInfo(ResponseCallback.Listener<Matrix> listener, int siteId, int offset, int count, String sessionKey) {
        send(url("api/site/info").addParam("siteId", "" + siteId).addParam("offset", "" + offset)
                .addParam("count", "" + count).addParam("sessionKey", sessionKey).build(),
                new GsonResponse<Matrix>(Matrix.class, listener));
    }

    /**
     * Paged list of sites, parsed into a MatrixBase.
     */
    public static void getSiteList(ResponseCallback.Listener<MatrixBase> listener, int offset, int count) {
        send(url("api/site/list").addParam("offset", "" + offset).addParam("count", "" + count).build(),
                new GsonResponse<MatrixBase>(MatrixBase.class, listener));
    }

    /**
     * The whole envelope goes to the listener, which checks the status itself.
     */
    public static void getSubChannelList(int parentTypeId, ResponseCallback.Listener<ChannelTypeListResponse> listener) {
        // parentTypeId is the only parameter. GsonCallback is used here, unlike the GsonResponse
        // of most reads.
        send(url("api/channel/list").addParam("parentTypeId", "" + parentTypeId).build(),
                new GsonCallback<ChannelTypeListResponse>(ChannelTypeListResponse.class, listener));
    }

    /**
     * The topic arrives beside the status rather than in the body, so SubjectResponse is the whole
     * envelope.
     */
    public static void getTopic(ResponseCallback.Listener<SubjectResponse> listener, int id) {
        // SimpleGsonResponse is used only here, to fit that envelope shape.
        send(url("api/topic").addParam("id", "" + id).build(),
                new SimpleGsonResponse<SubjectResponse>(SubjectResponse.class, listener));
    }

    /**
     * Paged like getChannelNews, but against the topic path.
     */
    public static void getTopicMore(ResponseCallback.Listener<NewsData> listener, int channelId, int offset, int count) {
        send(url("api/topic/more").addParam("channelId", "" + channelId).addParam("offset", "" + offset)
                .addParam("count", "" + count).build(), new GsonResponse<NewsData>(NewsData.class, listener));
    }

    /**
     * Logs in with an account name or mobile number.
     */
    public static void login(ResponseCallback.Listener<User> listener, String account, String password, HttpRequest.ParamEncoder encoder) {
        // The encoder is given only account and password, so the sign covers exactly those two
        // parameters.
        send(url("api/user/login").addParam("account", account).addParam("password", password)
                .buildWithEncoder("sign", encoder), new GsonResponse<User>(User.class, listener));
    }

    public static void loginByEmail(ResponseCallback.Listener<User> listener, String email, String password, HttpRequest.ParamEncoder encoder) {
        // Same signed flow as login, but through a separate path that takes an email parameter
        // instead of account.
        send(url("api/user/loginByEmail").addParam("email", email).addParam("password", password)
                .buildWithEncoder("sign", encoder), new GsonResponse<User>(User.class, listener));
    }

    public static void postComment(ResponseCallback.Listener<BlankBean> listener, int newsId, String text, String sessionKey, HttpRequest.ParamEncoder encoder) {
        // The sign covers newsId, text and sessionKey, so changing any of them needs a new sign
        // from the encoder.
        send(url("api/comment/post").addParam("newsId", "" + newsId).addParam("text", text)
                .addParam("sessionKey", sessionKey).buildWithEncoder("sign", encoder),
                new GsonResponse<BlankBean>(BlankBean.class, listener));
    }

    public static void register(ResponseCallback.Listener<User> listener, String appId, String email, String password, String code, String nonceStr) {
        // Unsigned. The code is the one delivered after sendEmail with type "1". appId and
        // nonceStr are passed through as given.
        send(url("api/user/register").addParam("appId", appId).addParam("email", email)
                .addParam("password", password).addParam("code", code).addParam("nonceStr", nonceStr).build(),
                new GsonResponse<User>(User.class, listener));
    }

    public static void registerByMobile(ResponseCallback.Listener<User> listener, String appId, String mobile, String password, String code, String nonceStr) {
        // Mobile version of register; the code comes from sendSms with type "1".
        send(url("api/user/registerByMobile").addParam("appId", appId).addParam("mobile", mobile)
                .addParam("password", password).addParam("code", code).addParam("nonceStr", nonceStr).build(),
                new GsonResponse<User>(User.class, listener));
    }

    public static void resetPassword(ResponseCallback.Listener<User> listener, String mobile, String password, String code, String nonceStr) {
        // Resets by mobile, using a code from sendSms with type "2"; the reply is parsed as a
        // User.
        send(url("api/user/resetPassword").addParam("mobile", mobile).addParam("password", password)
                .addParam("code", code).addParam("nonceStr", nonceStr).build(), new GsonResponse<User>(User.class, listener));
    }

    public static void resetPasswordByEmail(ResponseCallback.Listener<User> listener, String email, String password, String code, String nonceStr) {
        // Resets by e-mail, using a code from sendEmail with type "2".
        send(url("api/user/resetPasswordByEmail").addParam("email", email).addParam("password", password)
                .addParam("code", code).addParam("nonceStr", nonceStr).build(), new GsonResponse<User>(User.class, listener));
    }

    /**
     * channelIds and times are the comma-joined filter selections; empty ones are left out.
     */
    public static void search(ResponseCallback.Listener<SearchBase> listener, String keyword, String channelIds, String times, int offset, int count) {
        // offset and count page the results in the same way as the news lists.
        send(url("api/search").addParam("keyword", keyword).addParam("channelIds", channelIds)
                .addParam("times", times).addParam("offset", "" + offset).addParam("count", "" + count).build(),
                new GsonResponse<SearchBase>(SearchBase.class, listener));
    }

    /**
     * type: 1 register, 2 reset password, 3 change e-mail. The code goes to the address only; the
     * request that uses it carries it back for the server to check.
     */
    public static void sendEmail(ResponseCallback.Listener<VerifyCode> listener, String email, String type) {
        // The parameter order here is email then type, the reverse of sendSms, so callers must
        // match each method's order.
        send(url("api/code/email").addParam("email", email).addParam("type", type).build(),
                new GsonResponse<VerifyCode>(VerifyCode.class, listener));
    }

    /**
     * type: 1 register, 2 reset password, 3 change mobile. The code goes to the phone only.
     */
    public static void sendSms(ResponseCallback.Listener<VerifyCode> listener, String type, String mobile) {
        // The parameter order here is type then mobile, the reverse of sendEmail's email then
        // type.
        send(url("api/code/sms").addParam("type", type).addParam("mobile", mobile).build(),
                new GsonResponse<VerifyCode>(VerifyCode.class, listener));
    }

    public static void thirdLogin(ResponseCallback.Listener<User> listener, String platform, String openId, HttpRequest.ParamEncoder encoder, String name, String pic) {
        // The sign covers platform, openId, name and pic together.
        send(url("api/user/thirdLogin").addParam("platform", platform).addParam("openId", openId)
                .addParam("name", name).addParam("pic", pic).buildWithEncoder("sign", encoder),
                new GsonResponse<User>(User.class, listener));
    }

    /**
     * Changes the given fields of the user; null ones stay as they are. A new email or mobile
     * needs the code sent to it.
     */
    public static void updateUser(ResponseCallback.Listener<BlankBean> listener, int userId, String email, String mobile, String password, String openId, String code, HttpRequest.ParamEncoder encoder) {
        // The sign covers every field sent, including code; userId is turned into a string like
        // the other ints.
        send(url("api/user/update").addParam("userId", "" + userId).addParam("email", email)
                .addParam("mobile", mobile).addParam("password", password).addParam("openId", openId)
                .addParam("code", code)
                .buildWithEncoder("sign", encoder), new GsonResponse<BlankBean>(BlankBean.class, listener));
    }
}
