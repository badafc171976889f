// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatHandlerActivity (a sign-in and share
// service that is not rebuilt here): reads a WeChat request from its starting Intent's extras and
// hands the message to the subclass, then closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    /** Request type: {@link #REQ_GET_MESSAGE} or {@link #REQ_SHOW_MESSAGE}. */
    public static final String EXTRA_REQUEST = "cn.sharesdk.wechat.request";
    /** extInfo of the message's app-extend object; without it the message has no media object. */
    public static final String EXTRA_EXT_INFO = "cn.sharesdk.wechat.extInfo";
    public static final int REQ_GET_MESSAGE = 3;
    public static final int REQ_SHOW_MESSAGE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        finish();
    }

    private void handleIntent(Intent intent) {
        int request = intent.getIntExtra(EXTRA_REQUEST, 0);
        WXMediaMessage message = new WXMediaMessage();
        if (intent.hasExtra(EXTRA_EXT_INFO)) {
            WXAppExtendObject ext = new WXAppExtendObject();
            ext.extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
            message.mediaObject = ext;
        }
        if (request == REQ_GET_MESSAGE) {
            onGetMessageFromWXReq(message);
        } else if (request == REQ_SHOW_MESSAGE) {
            onShowMessageFromWXReq(message);
        }
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
