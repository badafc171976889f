// Stand-in for the WeChat SDK's WXAppExtendObject as ShareSDK re-exports it
// (cn.sharesdk.wechat.utils; a sign-in and share service that is not rebuilt here): an
// app-extend media object with its extra info.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
