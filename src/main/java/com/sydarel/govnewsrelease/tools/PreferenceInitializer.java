package com.sydarel.govnewsrelease.tools;

import android.content.Context;

import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.bean.ChannelType;
import com.sydarel.govnewsrelease.http.NewsApi;
import com.sydarel.govnewsrelease.http.bean.ChannelTypeListResponse;
import com.sydarel.library.http.core.ResponseCallback;

import java.util.List;

/**
 * 启动时读回设置: 服务器地址, 首页栏目和待选栏目; 第一次启动时从服务器取得全部栏目
 */
public class PreferenceInitializer {

    /**
     * Parent types of the channel tabs (HomePageFragment1, 3 and 2).
     */
    private static final int[] PARENT_TYPES = {8, 7, 1};

    /**
     * Runs after PreferenceStore.init, which App.onCreate calls first.
     */
    public static void initialize(Context context) {
        // Runs first so that the channel requests below have a base URL.
        NewsApi.init(context);
        // Stored as read, even when nothing has been saved yet.
        App.topChannels = PreferenceStore.getShowClassTypes();
        List<ChannelType> provinceChannels = PreferenceStore.getClassTypes();
        // When nothing is saved, App.provinceChannels keeps its starting value, which the panel
        // fill below appends to.
        if (provinceChannels != null) {
            App.provinceChannels = provinceChannels;
        }
        // Until every channel has been saved once, they are fetched at start: all of them go to
        // the search filter, and on first start to the channel panel's unselected grid.
        if (PreferenceStore.getAllChannelTypes() == null) {
            // Worked out before the requests and kept final, so every callback uses the same
            // answer and the anonymous class can capture it.
            final boolean fillPanel = provinceChannels == null;
            for (int parentType : PARENT_TYPES) {
                NewsApi.getSubChannelList(parentType, new ResponseCallback.Listener<ChannelTypeListResponse>() {
                    @Override
                    public void onSuccess(ChannelTypeListResponse response) {
                        // A missing body adds nothing and saves nothing for this parent type.
                        if (response.getBody() == null) {
                            return;
                        }
                        App.channelTypes.addAll(response.getBody());
                        // Saves the whole list gathered so far after each reply, so the last
                        // reply's save holds every type.
                        PreferenceStore.saveAllChannelTypes(App.channelTypes);
                        if (fillPanel) {
                            App.provinceChannels.addAll(response.getBody());
                            PreferenceStore.saveProvinceChannels(App.provinceChannels);
                        }
                    }

                    @Override
                    public void onError2(String error) {
                    }
                });
            }
        }
    }
}
