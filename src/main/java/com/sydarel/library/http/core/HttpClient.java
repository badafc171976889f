/*
 * Base for the HTTP back ends: a switchable stdout logger, plus a send that subclasses override.
 */
package com.sydarel.library.http.core;

public abstract class HttpClient {

    private static boolean logEnabled = true;
    protected static void log(String msg){
        if (logEnabled){
            System.out.println(msg);
        }
    }

    public <T> void send(HttpRequest httpRequest, ResponseCallback<T> callback) {

    }
}
