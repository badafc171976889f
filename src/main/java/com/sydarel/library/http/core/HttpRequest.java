/*
 * Holds a GET target: a base URL plus optional query parameters gathered by a builder. buildUrl
 * produces the percent-encoded URL the back ends fetch, while toString joins the raw pairs for
 * logging. The builder skips empty keys or values and refuses to build without a URL.
 */
package com.sydarel.library.http.core;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    private String url;
    private Map<String , String> params;

    private HttpRequest(HttpRequestBuilder builder){
        // The builder's map is shared, not copied, so params added to the builder after build also
        // show up in this request.
        this.params = builder.params;
        this.url = builder.url;
    }

    public String buildUrl(){
        String url = this.url;
        if (params != null && params.size() > 0){
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()){
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.toString();
        }
        return url;
    }

    @Override
    public String toString() {
        String url = this.url;
        if (params !=null && params.size() > 0){
            StringBuilder buff = new StringBuilder();
            buff.append(url + "?");
            for (Map.Entry<String, String> entry : params.entrySet()){
                buff.append(entry.getKey() + "=" + entry.getValue());
                buff.append("&");
            }
            buff = new StringBuilder(buff.substring(0, buff.length()-1));
            url = buff.toString();
        }
        return url;
    }

    public static class HttpRequestBuilder{

        private String url;
        private Map<String , String> params;

        /**
         * The encoder sees the params gathered so far (null if none), and its result is added
         * under key alongside them.
         */
        private HttpRequestBuilder addEncodedParam(String key, ParamEncoder encoder){
            return addParam(key, encoder.encode(params));
        }

        public HttpRequestBuilder setUrl(String url){
            this.url = url;
            return this;
        }

        public HttpRequestBuilder addParam(String key, String value){
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
                return this;
            }
            if (params == null){
                params = new HashMap<String, String>();
            }
            params.put(key, value);
            return this;
        }

        public HttpRequest build(){
            if (TextUtils.isEmpty(url)){
                throw new IllegalStateException("url is null.");
            }
            return new HttpRequest(this);
        }

        public HttpRequest buildWithEncoder(String key,ParamEncoder encoder){
            if (TextUtils.isEmpty(url)){
                throw new IllegalStateException("url is null.");
            }
            addEncodedParam(key, encoder);
            return new HttpRequest(this);
        }
    }

    public interface ParamEncoder{
        String encode(Map<String , String> params);
    }
}
