/*
 * Volley back end: sends each HttpRequest as a GET StringRequest on the queue VolleyManager owns.
 * It forwards the body or the error message straight to the callback, which Volley invokes on the
 * main thread.
 */
package com.sydarel.library.http.impl.volley;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sydarel.library.http.core.HttpClient;
import com.sydarel.library.http.core.HttpRequest;
import com.sydarel.library.http.core.ResponseCallback;

public class VolleyHttpClient extends HttpClient{

    private static VolleyHttpClient instance;

    /**
     * Same lazy singleton pattern as the OkHttp back end; the client itself holds no per-request
     * state.
     */
    public static synchronized VolleyHttpClient getInstance(){
        if (instance == null){
            instance = new VolleyHttpClient();
        }
        return instance;
    }

    private VolleyHttpClient(){

    }

    /**
     * Fails with IllegalStateException from getRequestQueue unless VolleyManager.init ran first.
     */
    private void sendRequest(HttpRequest httpRequest,final ResponseCallback callback){
        StringRequest request = new StringRequest(Request.Method.GET, httpRequest.buildUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                log("request success:" + s);
                callback.success(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                log("request error:" + volleyError.getMessage());
                // The message of a VolleyError can be null, so error may receive null.
                callback.error(volleyError.getMessage());
            }
        });

        VolleyManager.getRequestQueue().add(request);
    }

    @Override
    public <T> void send(HttpRequest httpRequest, ResponseCallback<T> callback) {
        this.sendRequest(httpRequest, callback);
    }
}
