/*
 * Sends a JSON body by POST to a URL and returns the raw response, or null when a protocol or I/O
 * error occurs, after logging it. It sets a cookies header taken from the headers map, short
 * connect and read timeouts, a JSON content type and fixed client headers. The body comes from
 * convert, which turns the parameter map into one JSON object.
 */
package com.bratanix.core.beans.requests;

import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bratanix.core.beans.Constants;

public class JsonQuery implements Query {

    @Override
    public HttpResponse sendQuery(Map<String, Object> parameters, String url, Map<String, String> headers) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        HttpParams httpParameters = new BasicHttpParams();

        try {
            if (headers != null && headers.containsKey(Constants.COOKIES)) {
                // remove takes the cookies entry out of the caller's map, so that map no longer
                // holds it after this call.
                httppost.setHeader(Constants.COOKIES, headers.remove(Constants.COOKIES));
            }
            //Set connection timeout parameter
            int timeoutConnection = 3000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set socket timeout parameter
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            // setParams replaces the request's parameters with this set, so the two timeouts above
            // are the ones applied to the request.
            httppost.setParams(httpParameters);

            httppost.setHeader(Constants.CONTENT_TYPE, Constants.APPLICATION_JSON);

            if (headers != null && headers.containsKey(Constants.COOKIES)) {
                httppost.setHeader(Constants.COOKIES, headers.get(Constants.COOKIES));
            }
            httppost.setHeader("User-Agent", "Android app");
            httppost.setHeader("Accept", "*/*");
            httppost.setHeader("X-Requested-With", "XMLHttpRequest");

            // The JSON text is encoded as UTF-8, matching the charset named in the Content-Type
            // header.
            httppost.setEntity(new StringEntity(convert(parameters).toString(), Constants.UTF_8));
            return httpclient.execute(httppost);
        } catch (ClientProtocolException e) {
            Log.e(Constants.QUERY_TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(Constants.QUERY_TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Turns each map entry into a field of one JSON object, copying List values element by element
     * into a JSONArray and putting other values as they are. A key whose put throws JSONException
     * is logged and left out while the others are still added. A null or empty map gives an empty
     * object, so the body is then "{}".
     */
    private JSONObject convert(Map<String, Object> parameters) {
        JSONObject jObject;
        if (parameters != null && parameters.size() != 0) {
            jObject = new JSONObject();
            Set<String> keys = parameters.keySet();
            for (String key : keys) {
                try {
                    Object obj = parameters.get(key);
                    if (obj instanceof List<?>) {
                        JSONArray jArray = new JSONArray();
                        List<?> lst = (List<?>) obj;
                        for (Object object : lst) {
                            jArray.put(object);
                        }
                        jObject.put(key, jArray);
                    } else {
                        jObject.put(key, obj);
                    }
                } catch (JSONException e) {
                    Log.e(Constants.QUERY_TAG, e.getMessage());
                }
            }
            Log.d(Constants.QUERY_TAG, jObject.toString());
        } else {
            jObject = new JSONObject();
        }
        return jObject;
    }
}
