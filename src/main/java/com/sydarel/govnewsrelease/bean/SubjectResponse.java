/*
 * Holds one parent topic and its list of sub-topics. Because it extends BaseResponse, it also
 * carries the status and message that SimpleGsonResponse reads before parsing the full body.
 */
package com.sydarel.govnewsrelease.bean;

import java.util.List;

public class SubjectResponse extends BaseResponse{
    private SummarySubject parentTopic;
    private List<NewsSubject> subTopicList;

    public SummarySubject getParentTopic() {
        return parentTopic;
    }

    public List<NewsSubject> getSubTopicList() {
        return subTopicList;
    }

    public void setParentTopic(SummarySubject parentTopic) {
        this.parentTopic = parentTopic;
    }

    public void setSubTopicList(List<NewsSubject> subTopicList) {
        this.subTopicList = subTopicList;
    }
}
