/*
 * Performs blocking HTTP calls with HttpURLConnection. fetch is a GET, post URL-encodes a list of
 * NameValuePairs as a form body, and send is a post whose answer is dropped. All three go through
 * request, which first lets redirect swap the URL's scheme and host, then uses 10 s timeouts and
 * reads the body as UTF-8 only on status 200. Any exception is logged and becomes null.
 */
package com.alibaba.china.dw.mdsm.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The app's HTTP helper for the open-API gateway. The system property "mdsm.gateway" (scheme, host
 * and port) replaces the gateway of every URL; unset, the URLs stay as they are.
 */
public final class FeedbackSender {

    static String redirect(String url) {
        String gateway = System.getProperty("mdsm.gateway");
        return gateway == null || gateway.length() == 0 ? url : url.replaceFirst("^[a-z]+://[^/]+", gateway);
    }

    /**
     * GET; blocks on the network.
     *
     * @return the answer's body, or null on any failure or a status other than 200
     */
    public static String fetch(String url) {
        return request(url, null);
    }

    /**
     * POST of a form; blocks on the network.
     *
     * @return the answer's body, or null on any failure or a status other than 200
     */
    public static String post(String url, List params) {
        StringBuilder form = new StringBuilder();
        try {
            for (Object item : params) {
                // Each item must be a NameValuePair; any other type throws ClassCastException, and
                // the whole post then gives null.
                NameValuePair pair = (NameValuePair) item;
                if (form.length() > 0) {
                    form.append('&');
                }
                // A null value is sent as an empty field, not as the text "null".
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            return null;
        }
        return request(url, form.toString());
    }

    /**
     * Posts a form whose answer nobody reads.
     */
    public static void send(String url, List params) {
        post(url, params);
    }

    private static String request(String url, String form) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(redirect(url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // A null form means GET; doOutput with the POST method is what sends the body.
            if (form != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e("FeedbackSender", url + ": " + e);
            return null;
        }
    }
}
