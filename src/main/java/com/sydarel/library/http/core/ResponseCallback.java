/*
 * Base for typed response handlers: it keeps the target class, the listener, a Gson instance and
 * an optional cache key. Back ends call success with the raw body or error with a message, and
 * subclasses turn that into listener calls.
 */
package com.sydarel.library.http.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sydarel.library.http.cache.CacheManager;

public abstract class ResponseCallback<T> {

    protected Class<T> mClazz;
    protected Listener<T> mListener;
    protected String key;
    protected Gson mGson;

    public ResponseCallback(Class<T> clazz, Listener<T> listener){
        this.mClazz = clazz;
        this.mListener = listener;
        this.mGson = new Gson();
    }

    public ResponseCallback(Class<T> clazz, Listener<T> listener, String key){
        this.mClazz = clazz;
        this.mListener = listener;
        this.key = key;
        this.mGson = new Gson();
    }

    /**
     * OkHttpManager compares this with String.class to pick its delivery branch.
     */
    public Class getClazz(){
        return this.mClazz;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public abstract void success(String response);

    public abstract void error(String error);

    protected void saveCache(String json){
        // A null or empty key means nothing is cached; otherwise the entry is stored under
        // key.hashCode().
        if (!TextUtils.isEmpty(key)){
            CacheManager.saveCache(key.hashCode(), json);
        }
    }

    public interface Listener<T>{
        void onSuccess(T response);
        void onError2(String error);
    }
}
