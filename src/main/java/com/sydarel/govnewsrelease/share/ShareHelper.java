/*
 * Shares a title, description, link and image through OnekeyShare. The caller builds the helper
 * with the content, may call setVideoUrl, then calls share. share opens the panel with no fixed
 * platform, and showShare fills in the image, title, link, text, site name and callbacks before
 * showing it.
 */
package com.sydarel.govnewsrelease.share;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.sydarel.govnewsrelease.R;

import java.util.HashMap;

/**
 * 社交分享功能
 */
public class ShareHelper {
    private String title;
    private String description;
    private String url;
    private String imageUrl;
    private String videoUrl;

    private Context context;

    public ShareHelper(Context context, String title, String description, String url, String imageUrl) {
        this.context = context;
        this.title = title;
        this.description = description;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    /**
     * A null platform skips setPlatform, so the panel lets the user choose where to share.
     */
    private void showShare(String platform) {
        OnekeyShare oks = new OnekeyShare();

        if (platform != null) {
            oks.setPlatform(platform);
        }

        // 没有图片时使用默认图片
        if (TextUtils.isEmpty(imageUrl)) {
            // The fallback is stored in the field, so later share calls reuse it.
            imageUrl = "http://news.example/jeecms/res/assets/images/nbh.png";
        }

        // The video link is added only when setVideoUrl was called with a non-empty value.
        if (!TextUtils.isEmpty(videoUrl)) {
            oks.setVideoUrl(videoUrl);
        }

        String appName = context.getString(R.string.app_name);
        oks.setImageUrl(imageUrl);
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setUrl(url);
        // With app name "A", title "T" and link "U", the share text is "分享A 《T》 U".
        oks.setText("分享" + appName + " 《" + title + "》 " + url);
        oks.setComment("");
        oks.setSite(appName);

        oks.setSiteUrl(url);

        // All three callbacks are empty, so a completed, failed or cancelled share has no effect
        // in the app.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });
        oks.show(context);
    }

    /**
     * 发送分享
     */
    public void share() {
        showShare(null);
    }

    /**
     * Must be called before share to be included.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
