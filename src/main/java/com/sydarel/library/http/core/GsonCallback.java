package com.sydarel.library.http.core;

/**
 * Caches the raw JSON, then parses it into T with Gson.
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
        // The response is cached before parsing, so text that fails to parse is still stored.
        saveCache(response);
        // Malformed JSON throws JsonSyntaxException from here to the caller.
        this.mListener.onSuccess(this.mGson.fromJson(response, this.mClazz));
    }

    @Override
    public void error(String error) {
        this.mListener.onError2(error);
    }

}
