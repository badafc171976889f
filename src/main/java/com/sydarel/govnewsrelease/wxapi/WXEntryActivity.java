/*
 * Handles messages WeChat hands to the app through the share library's handler activity. A request
 * from WeChat opens the app's launch screen. A shown message that carries an app-extend object
 * pops its extInfo as a short toast. Null messages and other media types are ignored.
 */
package com.sydarel.govnewsrelease.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        if (wxMediaMessage != null) {
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }


    @Override
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        if (wxMediaMessage != null && wxMediaMessage.mediaObject != null
                && (wxMediaMessage.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject ext = (WXAppExtendObject) wxMediaMessage.mediaObject;
            Toast.makeText(this, ext.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
