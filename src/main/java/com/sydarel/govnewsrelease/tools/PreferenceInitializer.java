package com.sydarel.govnewsrelease.tools;

import android.content.Context;

import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.bean.ChannelType;
import com.sydarel.govnewsrelease.http.NewsApi;

import java.util.List;

/**
 * 启动时读回设置: 服务器地址, 首页栏目和待选栏目; 第一次启动时两者为空
 */
public class PreferenceInitializer {

    /**
     * Runs after PreferenceStore.init, which App.onCreate calls first.
     */
    public static void initialize(Context context) {
        NewsApi.init(context);
        App.topChannels = PreferenceStore.getShowClassTypes();
        List<ChannelType> provinceChannels = PreferenceStore.getClassTypes();
        if (provinceChannels != null) {
            App.provinceChannels = provinceChannels;
        }
    }
}
