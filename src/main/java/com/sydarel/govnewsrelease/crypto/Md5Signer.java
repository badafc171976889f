/*
 * Builds request signatures. The parameter keys are sorted, the pairs are joined as "key=value&",
 * "key=" plus the secret is appended, and the MD5 digest of that text is returned as uppercase
 * hex. md5 gives lowercase hex built by bytesToHex and byteToHex, so signParams uppercases it.
 */
package com.sydarel.govnewsrelease.crypto;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * md5签名算法实现
 */
public class Md5Signer {
    public static final String hexDigits[] = { "0", "1", "2", "3", "4", "5", "6",
        "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    /**
     * Example: {b:"2", a:"1"} with key K signs the string "a=1&b=2&key=K". An empty map signs
     * "key=K", a null value is written as "null", and a null map returns null.
     */
    public static String signParams(Map<String,String> params, String md5Key) {
        if (params == null) return null;
        List<String> keys = new ArrayList<String>(params.keySet());
        Object[] keyArr = keys.toArray();
        Arrays.sort(keyArr);
        List<Object> keyList = Arrays.asList(keyArr);
        String signStr = "";
        for (int i = 0; i < keyList.size(); i++) {
            String key = "" + keyList.get(i);
            String value = params.get(key);
            signStr = signStr + key + "=" + value + "&";
        }
        signStr += "key=" + md5Key;
        return md5(signStr, "utf-8").toUpperCase();
    }

    /**
     * Writes two lowercase hex characters per byte, so a 16-byte MD5 digest becomes 32 characters.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    /**
     * Shifts a negative byte into the range 0 to 255 before splitting it into its high and low 4
     * bits. For example, -1 becomes 255 and then "ff", and 10 becomes "0a".
     */
    public static String byteToHex(byte b) {
        int n = b;
        if (n < 0) {
            n += 256;
        }
        int high = n / 16;
        int low = n % 16;
        return hexDigits[high] + hexDigits[low];
    }

    public static String md5(String src, String encoding) {
        String resultString = null;
        try {
            resultString = new String(src);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // An empty or null encoding hashes the string's bytes in the platform default charset.
            if (TextUtils.isEmpty(encoding)) {
                resultString = bytesToHex(md.digest(resultString.getBytes()));
            } else {
                resultString = bytesToHex(md.digest(resultString.getBytes(encoding)));
            }
        } catch (Exception ex) {
        }
        return resultString;
    }
}
