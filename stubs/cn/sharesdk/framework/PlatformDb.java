// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (a sign-in and share service that is
// not rebuilt here): no platform account is ever authorised, so there is no user id.
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserId() {
        return null;
    }
}
