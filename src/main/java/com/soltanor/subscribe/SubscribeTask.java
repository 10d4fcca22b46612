/*
 * Posts a newsletter subscription form for one email address in the background and reports success
 * or failure as a Result. The caller passes the address as the first execute argument, and fixed
 * form fields are sent with it. The response status decides the ResultCode. Callers read the
 * result by overriding onPostExecute, as SubscribeActivity does.
 */
package com.soltanor.subscribe;

import android.os.AsyncTask;

import com.bratanix.core.beans.Result;
import com.bratanix.core.beans.ResultCode;
import com.bratanix.core.beans.requests.PostQuery;
import com.bratanix.core.beans.requests.Query;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class SubscribeTask extends AsyncTask<String, String, Result<String>> {

    // The system property "subscribe.url" points the form elsewhere.
    private static final String SUBSCRIBE_URL = System.getProperty("subscribe.url", "https://smartresponder.ru/subscribe.html");
    private Query query = new PostQuery();

    @Override
    protected Result<String> doInBackground(String... params) {

        Map<String, Object> map = new HashMap<String, Object>();
        // Only params[0] is used, as the form's email field.
        map.put("field_email", params[0]);
        map.put("uid", "YOUR_SMARTRESPONDER_UID");
        map.put("did[]", "YOUR_SMARTRESPONDER_DELIVERY_ID");
        map.put("tid", "0");
        map.put("lang", "ru");
        map.put("script_url_276684_52", "https://imgs.smartresponder.ru/on/YOUR_FORM_HASH/276684_52");

        HttpResponse response = query.sendQuery(map, SUBSCRIBE_URL, null);
        // A missing response or an error status (400 and up) maps to BAD_CREDENTIALS; any other
        // status counts as SUCCESS.
        if (response == null || response.getStatusLine().getStatusCode() >= HttpStatus.SC_BAD_REQUEST) {
            return new Result<String>(ResultCode.BAD_CREDENTIALS);
        } else {
            return new Result<String>(ResultCode.SUCCESS);
        }
    }
}
