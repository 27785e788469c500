package com.meldetor.blog.parser;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends form pairs to a server and reads its JSON answer, whatever its HTTP status.
 */
public class JSONParser {

    /**
     * The "message" of the last answer, or "" when it had none.
     */
    public static String message = "";

    public JSONParser() {
    }

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        return request(url, method, params);
    }

    public static JSONObject makeHttpRequestForPost(String url, String method, List<NameValuePair> params) {
        return request(url, method, params);
    }

    /**
     * POST sends the pairs as a form body; any other method appends them to the URL. A failed
     * call answers an empty object.
     */
    private static JSONObject request(String url, String method, List<NameValuePair> params) {
        // Starts empty, so a failure anywhere below returns {} and never null.
        JSONObject json = new JSONObject();
        try {
            HttpUriRequest request;
            if ("POST".equalsIgnoreCase(method)) {
                HttpPost post = new HttpPost(url);
                post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                request = post;
            } else {
                // Every method but POST becomes a GET. The pairs are URL-encoded after a '?',
                // which is added even when the list is empty.
                request = new HttpGet(url + "?" + URLEncodedUtils.format(params, "utf-8"));
            }
            HttpResponse response = new DefaultHttpClient().execute(request);
            // The body is parsed whatever the status code, so the JSON of an error answer reaches
            // the caller.
            json = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
        } catch (Exception e) {
            Log.e("JSONParser", "request failed: " + e);
        }
        // Static and set on every call, failed ones too, so it holds only the latest call's
        // message.
        message = json.optString("message", "");
        return json;
    }
}
