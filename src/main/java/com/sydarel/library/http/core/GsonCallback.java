package com.sydarel.library.http.core;

import com.google.gson.JsonSyntaxException;

/**
 * Parses the raw JSON into T with Gson, then caches it.
 */
public class GsonCallback<T> extends ResponseCallback<T>{

    public GsonCallback(Class<T> clazz, Listener<T> listener) {
        super(clazz, listener);
    }

    public GsonCallback(Class<T> clazz, Listener<T> listener, String key) {
        super(clazz, listener, key);
    }

    @Override
    public void success(String response) {
        T data;
        try {
            data = this.mGson.fromJson(response, this.mClazz);
        } catch (JsonSyntaxException e) {
            // Text that is not JSON of T is neither cached nor passed on as a success.
            error(e.getMessage());
            return;
        }
        saveCache(response);
        this.mListener.onSuccess(data);
    }

    @Override
    public void error(String error) {
        this.mListener.onError2(error);
    }

}
