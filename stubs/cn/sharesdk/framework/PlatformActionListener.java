// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener (a sign-in and share
// service that is not rebuilt here): the callbacks a platform action reports to.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
