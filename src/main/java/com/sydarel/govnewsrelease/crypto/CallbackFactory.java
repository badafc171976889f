package com.sydarel.govnewsrelease.crypto;

import com.sydarel.library.http.core.HttpRequest;

import java.util.Map;

/**
 * Makes the encoders that sign a request's parameters with Md5Signer; NewsApi adds the result as
 * the "sign" parameter. The news server holds the same keys.
 */
public class CallbackFactory {

    private static final String[] APP_KEYS = {"govnews-app-7f3a91"};
    private static final String[] USER_KEYS = {"govnews-user-c81e27"};

    /**
     * Signs with the app key at the given index, for login, third-party login and comments.
     */
    public static HttpRequest.ParamEncoder create(int keyIndex) {
        // Each key array holds one entry, so 0 is the only valid index; any other throws
        // ArrayIndexOutOfBoundsException.
        return signer(APP_KEYS[keyIndex]);
    }

    /**
     * Signs with the user key at the given index, for changes to the user's account.
     */
    public static HttpRequest.ParamEncoder userGet(int keyIndex) {
        return signer(USER_KEYS[keyIndex]);
    }

    /**
     * key is final so the anonymous encoder below can capture it.
     */
    private static HttpRequest.ParamEncoder signer(final String key) {
        return new HttpRequest.ParamEncoder() {
            @Override
            public String encode(Map<String, String> params) {
                return Md5Signer.signParams(params, key);
            }
        };
    }
}
