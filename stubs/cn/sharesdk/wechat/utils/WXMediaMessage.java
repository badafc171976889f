// Stand-in for the WeChat SDK's WXMediaMessage as ShareSDK re-exports it
// (cn.sharesdk.wechat.utils; a sign-in and share service that is not rebuilt here): a message
// and the media object it carries.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
