/*
 * Picks an HTTP back end by enum and returns that back end's lazily created singleton, so repeated
 * calls for one type hand back the same client. createDefault uses currentType, which starts as
 * OkHttp.
 */
package com.sydarel.library.http.core;

import com.sydarel.library.http.impl.okhttp.OkHttpManager;
import com.sydarel.library.http.impl.volley.VolleyHttpClient;

public class HttpFactory {

    public enum Type{
        OkHttp,Volley
    }

    private static final Type DEFAULT_TYPE = Type.OkHttp;
    private static Type currentType = DEFAULT_TYPE;

    public static HttpClient createDefault(){
        return create(currentType);
    }

    /**
     * A null type throws NullPointerException at the switch, and neither current constant reaches
     * the default branch.
     */
    public static HttpClient create(Type type){
        HttpClient client = null;
        switch (type){
            case OkHttp:
                client = OkHttpManager.getInstance();
                break;
            case Volley:
                client = VolleyHttpClient.getInstance();
                break;
            default:
                client = OkHttpManager.getInstance();
        }
        return client;
    }
}
