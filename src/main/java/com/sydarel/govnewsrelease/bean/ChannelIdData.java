/*
 * Wraps one list of ChannelType entries; getChannelList returns null when the reply has no such
 * list.
 */
package com.sydarel.govnewsrelease.bean;

import java.util.List;

public class ChannelIdData {
    private List<ChannelType> channelList;
    public List<ChannelType> getChannelList() {
        return channelList;
    }
    public void setChannelList(List<ChannelType> channelList) {
        this.channelList = channelList;
    }
}
