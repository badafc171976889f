package com.sydarel.govnewsrelease.bean;

import com.google.gson.JsonSyntaxException;
import com.sydarel.govnewsrelease.App;
import com.sydarel.library.http.core.GsonCallback;
import com.sydarel.library.http.core.ResponseCallback;

public class SimpleGsonResponse<T> extends GsonCallback<T> {

    public SimpleGsonResponse(Class<T> clazz, ResponseCallback.Listener<T> listener) {
        super(clazz, listener);
    }

    /**
     * The body is parsed twice: first as BaseResponse to read the status, then as the target
     * class. Only "success" or "true" count as success. Any other status sends the server message
     * to onError2, and a body that does not parse sends "error".
     */
    @Override
    public void success(String json) {
        BaseResponse baseResponse;
        try {
            baseResponse = mGson.fromJson(json, BaseResponse.class);
        } catch (JsonSyntaxException e) {
            baseResponse = null;
        }
        if (baseResponse == null) {
            mListener.onError2("error");
        } else {
            App.logDebug(baseResponse.getStatus());
            String status = baseResponse.getStatus();
            try {
                if ("success".equals(status) || "true".equals(status)) {
                    mListener.onSuccess(mGson.fromJson(json, mClazz));
                } else {
                    mListener.onError2(baseResponse.getMessage());
                }
            } catch (JsonSyntaxException e) {
                App.logDebug(e.getMessage());
                mListener.onError2("error");
            }
        }
    }
}
