// Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ (a sign-in and share service that is not
// rebuilt here): only the platform name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
