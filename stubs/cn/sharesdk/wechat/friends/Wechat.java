// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat (a sign-in and share service that is
// not rebuilt here): only the platform name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
