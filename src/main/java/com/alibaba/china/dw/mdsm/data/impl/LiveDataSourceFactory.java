/*
 * Holds the gateway constants and the two helpers that the data sources use. post turns name/value
 * pairs into a form, sends it through FeedbackSender to the api's URL and parses the answer as
 * JSON; toMap flattens that JSON into a map. Every failure along the way ends in null, not an
 * exception.
 */
package com.alibaba.china.dw.mdsm.data.impl;

import com.alibaba.china.dw.mdsm.data.TokenFetcher;
import com.alibaba.china.dw.mdsm.util.FeedbackSender;
import com.alibaba.china.dw.mdsm.util.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Makes the data sources and holds what they share: the gateway's address and the app's key.
 */
public final class LiveDataSourceFactory {

    static final String URL_PREFIX = "http://gateway.example/openapi/param2";

    static final String APP_KEY = "APP_KEY";

    static final String APP_SECRET = "APP_SECRET";

    public static TokenFetcher createTokenFetcher() {
        return new AuthApi();
    }

    /**
     * @return the URL of a gateway api, e.g. prefix/1/cn.dw/dw.mdsm.login/APP_KEY
     */
    static String url(String api) {
        return RequestSigner.buildRequestUrl("cn.dw", api, URL_PREFIX, APP_KEY);
    }

    /**
     * Posts the pairs (name, value, name, value, ...) to an api.
     *
     * @return the answer's JSON, or null on failure
     */
    static JSONObject post(String api, String... pairs) {
        List params = new ArrayList();
        // Reads the pairs two at a time; an odd trailing name has no value and is dropped.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        String content = FeedbackSender.post(url(api), params);
        try {
            // A body that is not a JSON object makes the constructor throw, and that is turned
            // into null.
            return content == null ? null : new JSONObject(content);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the object's values by key, or null for null
     */
    static Map<String, Object> toMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Values stay as the JSON library holds them: nested objects remain JSONObject and
            // booleans remain Boolean, which is what LoginActivity's Boolean.TRUE checks compare
            // against.
            map.put(key, json.opt(key));
        }
        return map;
    }
}
