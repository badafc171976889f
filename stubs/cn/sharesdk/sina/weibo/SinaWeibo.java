// Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo (a sign-in and share service that is
// not rebuilt here): only the platform name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
