/*
 * Response callback that unwraps a status envelope: the raw reply parses as BaseResponse, and on a
 * success status its body becomes the caller's class T for the listener. Failures reach onError2,
 * with the server message for a bad status or "error" for JSON that does not parse.
 */
package com.sydarel.govnewsrelease.bean;

import com.google.gson.JsonSyntaxException;
import com.sydarel.govnewsrelease.App;
import com.sydarel.library.http.core.GsonCallback;
import com.sydarel.library.http.core.ResponseCallback;

public class GsonResponse<T> extends GsonCallback<T> {

    public GsonResponse(Class<T> clazz, ResponseCallback.Listener<T> listener) {
        super(clazz, listener);
    }

    @Override
    public void success(String result) {
        App.logDebug("gosnResponse--" + result);
        // A null or failed parse result, as from empty input or an HTML page, reports "error" to
        // the listener.
        BaseResponse baseBean;
        try {
            baseBean = mGson.fromJson(result,BaseResponse.class);
        } catch (JsonSyntaxException e) {
            baseBean = null;
        }
        if (baseBean == null) {
            mListener.onError2("error");
        } else {
            App.logDebug(baseBean.getStatus());
            // A reply without a status counts as a failure.
            String status = baseBean.getStatus();
            try {
                if ("success".equals(status) || "true".equals(status)) {
                    // The body is serialized back to JSON and parsed again as mClazz, since the
                    // envelope was parsed as BaseResponse rather than as T.
                    String json = mGson.toJson(baseBean.getBody());
                    mListener.onSuccess(mGson.fromJson(json, mClazz));
                    App.logDebug(json);
                } else {
                    mListener.onError2(baseBean.getMessage());
                }
            } catch (JsonSyntaxException e) {

                // Reached when the body fails to parse as mClazz; the listener gets "error", as in
                // the first stage.
                App.logDebug(e.getMessage());
                mListener.onError2("error");
            }
        }
    }
}
