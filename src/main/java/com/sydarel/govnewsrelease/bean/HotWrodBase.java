/*
 * Wrapper whose single field is the hot word list; the getter returns null if it was never set.
 */
package com.sydarel.govnewsrelease.bean;

import java.util.List;

/**
 * 类说明  热词列表
 */

public class HotWrodBase {
    private List<HotWord> hotWordList;

    public List<HotWord> getHotWordList() {
        return hotWordList;
    }
}
