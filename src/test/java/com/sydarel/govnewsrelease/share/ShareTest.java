/*
 * Checks sharing and the WeChat entry activity through Robolectric's record of started activities
 * and toasts, so nothing is really launched. The share test unwraps the system chooser to read the
 * ACTION_SEND intent's subject and text. The WeChat test builds WXEntryActivity with request
 * extras and checks that it either starts MainActivity or toasts the message, finishing in both
 * cases.
 */
package com.sydarel.govnewsrelease.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.home.MainActivity;
import com.sydarel.govnewsrelease.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareHelperOffersTitleAndUrlInTheSystemChooser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // share() starts a chooser that wraps an ACTION_SEND intent; the last constructor argument
        // is null here.
        new ShareHelper(activity, "通知标题", "通知摘要", "http://localhost:8642/news/1.html", null).share();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("通知标题", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text joins "分享", the app name, the title in 《》 and the URL. The summary passed to
        // ShareHelper is not part of it.
        assertEquals("分享" + activity.getString(R.string.app_name) + " 《通知标题》 http://localhost:8642/news/1.html",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Puts the request code, and the extend info only when given, into the intent. setup runs the
     * lifecycle, so the activity handles the request while it is created.
     */
    private static WXEntryActivity fromWechat(int request, String extInfo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WechatHandlerActivity.EXTRA_REQUEST, request);
        if (extInfo != null) {
            intent.putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, extInfo);
        }
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void wechatRequestsOpenTheAppOrShowTheMessage() {
        WXEntryActivity get = fromWechat(WechatHandlerActivity.REQ_GET_MESSAGE, null);
        // A get-message request opens MainActivity and finishes the entry activity.
        Intent launch = shadowOf(get).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(get.isFinishing());

        // A message without an app-extend object shows nothing.
        fromWechat(WechatHandlerActivity.REQ_SHOW_MESSAGE, null);
        // Null means no toast has been shown so far in this test.
        assertNull(ShadowToast.getTextOfLatestToast());
        // With extend info, that string is toasted as is, and the activity finishes.
        WXEntryActivity show = fromWechat(WechatHandlerActivity.REQ_SHOW_MESSAGE, "来自微信的消息");
        assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
        assertTrue(show.isFinishing());
    }
}
