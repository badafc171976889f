// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (a sign-in and share service that is not
// rebuilt here): hands out a Platform for a platform name.
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
