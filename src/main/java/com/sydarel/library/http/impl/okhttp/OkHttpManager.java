/*
 * OkHttp back end: turns an HttpRequest into a GET and runs it asynchronously on one shared
 * OkHttpClient. It hands results to the ResponseCallback on the main thread through mainHandler.
 * Non-2xx statuses and network failures both become error calls with a message. A 2xx body is read
 * on the worker thread and then passed to success.
 */
package com.sydarel.library.http.impl.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonSyntaxException;
import com.sydarel.library.http.core.HttpClient;
import com.sydarel.library.http.core.HttpRequest;
import com.sydarel.library.http.core.ResponseCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpManager extends HttpClient{


    private static OkHttpManager instance;

    private final OkHttpClient client = createClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Lazily creates the one instance under the class lock, so the client and handler are built
     * once and reused by every send.
     */
    public static synchronized OkHttpManager getInstance(){
        if (instance == null){
            instance = new OkHttpManager();
        }
        return instance;
    }

    private OkHttpManager(){

    }

    private void request(HttpRequest httpRequest,ResponseCallback listener){

        Request request = new Request.Builder()
                .url(httpRequest.buildUrl())
                .get()
                .build();

        enqueue(request, listener);
    }

    private void enqueue(Request request, final ResponseCallback listener){
        // OkHttp runs these callbacks on its own worker thread, so nothing here calls the listener
        // directly; delivery is posted to the main looper.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(call, e, listener);
                log(call.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()){
                    deliverResponse(call, response, listener);
                }else{
                    int errorCode = response.code();
                    // Closing releases the unused body, and a 404 reaches the listener as the
                    // message "404 错误".
                    response.close();
                    Exception exception = new RuntimeException(errorCode+" 错误");
                    deliverError(call, exception, listener);
                }

            }
        });
    }

    private static OkHttpClient createClient(){
        return new OkHttpClient();
    }

    /**
     * The listener receives the exception's message, e.g. "404 错误" or the network failure.
     */
    private void deliverError(final Call call, final Exception e, final ResponseCallback listener){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null){
                    log("request error:" + call.toString());
                    listener.error(e.getMessage());
                }
            }
        });
    }

    private void deliverResponse(final Call call, final Response response, final ResponseCallback listener) throws IOException{
        // string() blocks on I/O and reads and closes the body, so it runs here on the worker
        // thread before anything is posted.
        final String body = response.body().string();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null){
                    if (listener.getClazz() == String.class){
                        log("request success:" + body);
                        listener.success(body);
                    }else{
                        // Both branches pass the raw body to success. This one turns a
                        // JsonSyntaxException that escapes success into an error call carrying the
                        // call's description.
                        try{
                            log("request success:" + body);
                            listener.success(body);
                        }catch (JsonSyntaxException e){
                            e.printStackTrace();
                            log("request error:" + call.toString());
                            listener.error(call.toString());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void send(HttpRequest httpRequest, ResponseCallback callback) {
        this.request(httpRequest, callback);
    }
}
