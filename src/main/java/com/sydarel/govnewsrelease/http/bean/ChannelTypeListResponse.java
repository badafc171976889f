/*
 * Typed server response whose payload is a list of channel types, built on the shared BaseResponse
 * wrapper.
 */
package com.sydarel.govnewsrelease.http.bean;

import com.sydarel.govnewsrelease.bean.BaseResponse;
import com.sydarel.govnewsrelease.bean.ChannelType;

import java.util.List;

public class ChannelTypeListResponse extends BaseResponse<List<ChannelType>> {

}
